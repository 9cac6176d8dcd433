/*
 * Background thread that loads an SNMP table into an np panel. On success it adds a scrolling
 * table and wires the export, rotate, refresh and poll buttons. With column nodes it builds the
 * model through np.getSnmpTableModel; otherwise it fetches the table by OID into an fq model. A
 * wait cursor shows for the whole run, and the cursor passed in is restored in finally on every
 * exit path.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.c.c;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class TableLoaderThread extends Thread
{

	public TableLoaderThread(np parent, Cursor cursor)
	{
		owner = parent;
		_cursor = cursor;
	}

	public void run()
	{
		com.fenbetix.c.a.gf model = null;
		try
		{
			// Cursor type 3 is Cursor.WAIT_CURSOR.
			owner.setCursor(new Cursor(3));
			if(owner._columnNodes != null && owner._columnNodes.size() != 0)
			{
				int count = owner._columnNodes.size();
				if(count > 0)
				{
					model = np.getSnmpTableModel(owner._session, owner._columnNodes);
					np.a(owner, true);
				}
			} else
			{
				try
				{
					String newObj = owner._tableOID;
					if(newObj != null)
					{
						// The model is assigned before the fetch, so it is non-null even if
						// snmpGetTable throws.
						model = new fq(newObj);
						int maxVbs = MainFrame.getConfig().getMaxVbs();
						owner._session.snmpGetTable(owner._tableNode, (fq)model, maxVbs);
						((fq)model).computeIndexes();
					}
					np.a(owner, true);
				}
				catch(c ex)
				{
					com.fenbetix.c.a.m session = owner._session;
					if(session != null)
					{
						if(session.getState() != 3)
						{
							owner.removeAll();
							MibBrowserUtil.showErrorMessage(owner, MibBrowserUtil.CONNECT_ERROR_MSG);
							return;
						}
					}
				}
				catch(IOException ex)
				{
					// An IOException always logs and ends the run. The dialog appears only when
					// the session's state is not 3.
					if(owner._session != null)
						if(owner._session.getState() != 3)
							MibBrowserUtil.showErrorMessage(owner, ex.getMessage());
					com.fenbetix.util.Logger2.error(ex);
					return;
				}
			}
			// Reached when there is no table OID or np.getSnmpTableModel gave null. The panel's
			// tab is assumed to be the last one in the main tabbed pane.
			if(model == null)
			{
				if(owner._session != null)
					if(owner._session.getState() != 3)
					{
						JOptionPane.showMessageDialog(owner._frame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", 0);
						vp mainPanel = zc.getMainTabbedPane();
						mainPanel.removeTabAt(mainPanel.getTabCount() - 1);
					}
				return;
			}
			model.setTranslateValue(true);
			owner._model = model;
			owner._table = np.a(owner, model);
			JScrollPane scroll = new JScrollPane(owner._table);
			owner._scroll1 = scroll;
			owner.add(scroll, "Center");
			owner.updateUI();
			com.a.wd rowHeader = owner._table.getCTableRowHeader();
			if(rowHeader != null)
				rowHeader.setWidth(40);
			rc exportListener = new rc(this);
			owner._exportBtn.addActionListener(exportListener);
			di rotateListener = new di(owner, owner);
			yj refreshListener = new yj(owner._frame, owner, owner._session, owner._tableOID, owner._columnNodes);
			// The poll listener wraps the refresh listener and is kept on the panel as
			// _pollListener.
			owner._pollListener = new vh(refreshListener, owner._table, owner);
			owner._rotateBtn.addActionListener(rotateListener);
			owner._refreshBtn.addActionListener(refreshListener);
			owner._pollBtn.addActionListener(owner._pollListener);
			zc.setEngineAndUsmUser(owner._session, owner._agentProp);
		}
		finally
		{
			owner.setCursor(_cursor);
		}
	}

	Cursor _cursor;
	final np owner;
}
