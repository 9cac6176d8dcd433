/*
 * As a Thread, reads usmUserTable through the owning panel's session with snmpGetTable and a
 * second argument of 30. Session and I/O errors show a message only while the session exists and
 * its state is not 3, and an index error gets one retry. A null or empty table shows an error and
 * removes the main tabbed pane's last tab; otherwise value translation is turned on and the event
 * thread installs the table and calls MibBrowserPanel.setEngineAndUsmUser with the session and
 * agent properties.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.net.SessionException;
import com.fenbetix.net.snmp.SnmpTable;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.CTableRowHeader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Fetches usmUserTable and installs it in the owning panel on the event thread, replacing any
 * earlier table.
 */
class UsmUserTableLoader extends Thread
{
	/**
	 * Cursor given by the caller, put back on the panel once the fetch attempt ends, whatever its
	 * outcome.
	 */
	Cursor savedCursor;
	final UsmUsersPanel owner;
	
	public UsmUserTableLoader(UsmUsersPanel arg0, Cursor param2)
	{
		owner = arg0;
		savedCursor = param2;
	}
	
	@Override
	public void run()
	{
		SnmpTable table = null;
		try
		{
			table = owner.session.snmpGetTable("usmUserTable", 30);
		}
		catch (SessionException eee)
		{
			if ((owner.session != null) && (owner.session.getState() != 3))
			{
				MibBrowserUtil.showErrorMessage(owner, MibBrowserUtil.CONNECT_ERROR_MSG);
				return;
			}
		}
		catch (ArrayIndexOutOfBoundsException ai)
		{
			// A failed retry is only logged; table then stays null and the null-table check below
			// decides what the user sees.
			try
			{
				// just try to get result again
				table = owner.session.snmpGetTable("usmUserTable", 30);
			}
			catch (Exception error)
			{
				Logger2.error(error);
			}
		}
		catch (IOException e)
		{
			if ((owner.session != null) && (owner.session.getState() != 3))
			{
				MibBrowserUtil.showErrorMessage(owner, e.getMessage());
			}
			
			Logger2.error(e);
			return;
		}
		finally
		{
			// Runs on the early returns inside the catch blocks too, so the cursor is restored on
			// every path out of the fetch.
			owner.setCursor(savedCursor);
		}

		if (table == null)
		{
			if (owner.session == null || owner.session.getState() == 3)
			{
				return;
			}
			
			JOptionPane.showMessageDialog(owner.frame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);

			CloseableTabbedPane tab = MibBrowserPanel.getMainTabbedPane();
			tab.removeTabAt(tab.getTabCount() - 1);
			return;
		}

		if (table.getRowCount() == 0)
		{
			JOptionPane.showMessageDialog(owner.frame, MibBrowserUtil.getString("No usmUserTable data found. Probably the agent does not support usmUserTable."), "Error", JOptionPane.ERROR_MESSAGE);

			CloseableTabbedPane tab = MibBrowserPanel.getMainTabbedPane();
			tab.removeTabAt(tab.getTabCount() - 1);
			return;
		}

		table.setTranslateValue(true);
		final SnmpTable loadedTable = table;
		// Swing components are changed only on the event thread, so the update is queued;
		// loadedTable exists because the lambda cannot capture table, which is reassigned above.
		SwingUtilities.invokeLater(() -> {
		owner.tableModel = loadedTable;
		owner.table = UsmUsersPanel.createTableAction(owner, loadedTable);
		JScrollPane scrollPane = new JScrollPane(owner.table);				
		// Removes the scroll pane left by an earlier load; on the first load the field is null and
		// nothing is removed.
		if (owner.scrollPane != null)
		{
			owner.remove(owner.scrollPane);	
		}

		owner.scrollPane = scrollPane;
		owner.add(scrollPane, BorderLayout.CENTER);
		owner.updateUI();
		CTableRowHeader header = owner.table.getCTableRowHeader();
		if (header != null) header.setWidth(30);
		MibBrowserPanel.setEngineAndUsmUser(owner.session, owner.agentProperties);
		});
	}
}
