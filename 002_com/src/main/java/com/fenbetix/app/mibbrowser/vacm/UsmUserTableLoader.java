/*
 * Runs on a worker thread that requests the user table from the session and turns each failure
 * into an error dialog or a quiet return. On success it hands the model to the event thread to be
 * shown. The cursor passed in is put back whatever the outcome. The generation is only passed on
 * to the VacmLoader so that outdated VACM results can be dropped.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.TableRowHeader;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Fetches usmUserTable off the event thread, then builds the table and details split pane on the
 * event thread. It then starts a VacmLoader with the same refresh generation.
 */
class UsmUserTableLoader extends Thread {
	/**
	 * Cursor to restore on the panel once the request ends, whether it succeeded or failed.
	 */
	Cursor _cursor;
	long _generation;
	final VacmPanel vacmPanel;

	public UsmUserTableLoader(VacmPanel vacmPanel, Cursor cursor, long generation) {
		this.vacmPanel = vacmPanel;
		_cursor = cursor;
		_generation = generation;
	}

	@Override
	public void run() {
		Logger2[] keys = VacmPanel.getKeyCache();
		SnmpTableModel table = null;
		try {
			try {
				table = vacmPanel._session.snmpGetTable("usmUserTable", 30);
			} catch (SnmpException e2) {
				// A connect error is shown only while the session exists and is not in state 3;
				// otherwise the table stays null and is handled below.
				if (keys != null && vacmPanel._session != null && vacmPanel._session.getState() != 3) {
					MibBrowserUtil.showErrorMessage(vacmPanel, MibBrowserUtil.CONNECT_ERROR_MSG);
					return;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// retry the request once
				try {
					table = vacmPanel._session.snmpGetTable("usmUserTable", 30);
				} catch (Exception e1) {
					Logger2.error(e1);
				}
			} catch (IOException e) {
				if (keys == null) {
					return;
				}
				if (vacmPanel._session != null && vacmPanel._session.getState() != 3) {
					MibBrowserUtil.showErrorMessage(vacmPanel, e.getMessage());
				}
				Logger2.error(e);
				return;
			}
		} finally {
			// Runs before any dialog or layout work, so the cursor is reset even when a catch
			// branch returns early.
			vacmPanel.setCursor(_cursor);
		}
		if (keys != null && table == null) {
			// With no session, or a session in state 3, a missing table ends the load without a
			// dialog.
			if (vacmPanel._session == null || vacmPanel._session.getState() == 3) {
				return;
			}
			// Type 0 is the error message style of JOptionPane.
			JOptionPane.showMessageDialog(vacmPanel._frame,
					MibBrowserUtil.getString(
							"Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."),
					"Error", 0);
			CloseableTabbedPane mainTbp = MibBrowserMain.getMainTabbedPane();
			// Closes whichever tab is currently last in the main tabbed pane.
			mainTbp.removeTabAt(mainTbp.getTabCount() - 1);
			return;
		}
		if (keys != null && table.getRowCount() == 0) {
			JOptionPane.showMessageDialog(vacmPanel._frame, MibBrowserUtil.getString(
					"No usmUserTable data found. Probably the agent does not support usmUserTable."), "Error", 0);
			CloseableTabbedPane mainTbp2 = MibBrowserMain.getMainTabbedPane();
			mainTbp2.removeTabAt(mainTbp2.getTabCount() - 1);
			return;
		}
		table.setTranslateValue(true);
		final SnmpTableModel loadedModel = table;
		SwingUtilities.invokeLater(() -> {
		vacmPanel._model = loadedModel;
		vacmPanel._table = vacmPanel.initTable(loadedModel);
		JScrollPane scroll0 = new JScrollPane(vacmPanel._table);
		JPanel details;
		if (keys == null) {
			details = vacmPanel;
		} else {
			// The old layout is taken out before the new one is added, so a reload does not stack
			// split panes inside the panel.
			if (vacmPanel._splitPane != null) {
				vacmPanel.remove(vacmPanel._splitPane);
			} else if (vacmPanel._scroll1 != null) {
				vacmPanel.remove(vacmPanel._scroll1);
			}
			vacmPanel._scroll1 = scroll0;
			details = vacmPanel.createVacmDetailsPanel();
		}
		// Orientation 0 is a vertical split with the table on top and details below, and the 0.55
		// weight gives the table 55% of any extra space.
		vacmPanel._splitPane = new JSplitPane(0, scroll0, details);
		vacmPanel._splitPane.setResizeWeight(0.55d);
		vacmPanel.add(vacmPanel._splitPane, "Center");
		vacmPanel.updateUI();
		TableRowHeader trh = vacmPanel._table.getCTableRowHeader();
		if (keys == null) {
			return;
		}
		if (trh != null) {
			trh.setWidth(30);
		}
		MibBrowserMain.setEngineAndUsmUser(vacmPanel._session, vacmPanel._agentProp);
		vacmPanel.restoreUserSelection();
		// Started only after the table is built, carrying the generation this loader was given.
		new VacmLoader(vacmPanel, _generation).start();
		});
	}
}
