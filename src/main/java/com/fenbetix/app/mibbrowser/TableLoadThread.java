/*
 * Loads an SNMP table into a TableView, puts it in a scrolled table and wires the toolbar buttons
 * to it. The build mode picks how the model is made: a model built from the view's column nodes,
 * or an IndexedTableModel filled by one snmpGetTable call on the view's session. On an SNMP or IO
 * failure, or when no model results, it reports the problem and returns early. The wait cursor set
 * at the start is replaced by the cursor given to the constructor in the finally block, so it is
 * restored on early returns too.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.RowHeader;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class TableLoadThread extends Thread
{
	/**
	 * Cursor put back on the view when run ends, whatever path it takes.
	 */
	Cursor _cursor;
	final TableView tableView;

	public TableLoadThread(TableView tableView, Cursor cursor)
	{
		this.tableView = tableView;
		_cursor = cursor;
	}


	@Override
	public void run()
	{
		int flag = BuildMode.getMode();
		SnmpTableModel tmodel = null;
		try
		{
			tableView.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			// A non-zero mode with at least one column node builds the model from those nodes. Any
			// other case takes the indexed-table path.
			if(flag != 0 && tableView._columnNodes != null && tableView._columnNodes.size()!=0)
			{
				if(tableView._columnNodes.size()>0)
				{
					tmodel = TableView.getSnmpTableModel(tableView._session, tableView._columnNodes);
					tableView.enableToolbarButtons(true);
					// The column-node model enables the toolbar but keeps row delete and create
					// disabled.
					tableView._deleteBtn.setEnabled(false);
					tableView._createBtn.setEnabled(false);
				}
			}
			else
			{
				try
				{
					if(tableView._tableOID != null)
					{
						IndexedTableModel itmodel = new IndexedTableModel(tableView._tableOID);
						tmodel = itmodel;
						// The configured maximum varbinds is passed as the repetition count for
						// the table fetch.
						int repeate = MainFrame.getConfig().getMaxVbs();
						tableView._session.snmpGetTable(tableView._tableNode, itmodel, repeate);	
						// Indexes are computed only after the whole table has been fetched into
						// the model.
						itmodel.computeIndexes();
					}
					tableView.enableToolbarButtons(true);
				}
				catch(SnmpException se)
				{
					// The view is cleared and a connect error shown only when the session is not
					// in state 3. Otherwise the exception is swallowed and loading goes on with
					// whatever the model holds.
					if(flag == 0 || tableView._session != null)
					{
						if(tableView._session.getState() != 3)
						{
							tableView.removeAll();
							MibBrowserUtil.showErrorMessage(tableView, MibBrowserUtil.CONNECT_ERROR_MSG);
							return;
						}
					}
				}
				catch(IOException ioe)
				{
					// In mode 0 an IO error ends the load silently. In other modes it is logged,
					// and shown only when the session is not in state 3.
					if(flag != 0)
					{
						if(tableView._session != null && tableView._session.getState() != 3)
							MibBrowserUtil.showErrorMessage(tableView, ioe.getMessage());
						Logger2.error(ioe);
					}
					return;
				}
			}

			if(flag != 0 && tmodel == null)
			{
				// The dialog, and removal of the main pane's last tab, happen only when the
				// session is not in state 3. The thread returns either way.
				if(tableView._session != null && tableView._session.getState() != 3)
				{
					JOptionPane.showMessageDialog(tableView._frame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
					CloseableTabbedPane tp = MibBrowserMain.getMainTabbedPane();
					int last = tp.getTabCount() - 1;
					tp.removeTabAt(last);
				}
				return;
			}

			// Value translation is switched on before the model reaches the table.
			tmodel.setTranslateValue(true);
			tableView._model = tmodel;

			tableView._table = tableView.initTable(tmodel);
			JScrollPane scroll =  new JScrollPane(tableView._table); 
			tableView._originalScroll = scroll;

			tableView.add(scroll, BorderLayout.CENTER);
			tableView.updateUI();

			// The 40-pixel row header width and the export listener apply only in non-zero modes.
			RowHeader header = tableView._table.getCTableRowHeader();
			if(flag != 0)
			{
				if(header != null)
					header.setWidth(40);
				tableView._exportBtn.addActionListener(new ExportActionListener(this));
			}

			ViewFlipListener el = new ViewFlipListener(tableView, tableView);
			// Rotate, refresh and poll each get their own listener. Poll toggling drives the same
			// refresher as the refresh button.
			TableRefresher2 tr = new  TableRefresher2(tableView._frame,
													tableView,
													tableView._session,
													tableView._tableOID,
													tableView._columnNodes);
			
			tableView._TableView_pollListener = new PollToggleListener2(tr,tableView._table,tableView);
			
			tableView._rotateBtn.addActionListener(el);
			tableView._refreshBtn.addActionListener(tr);
			tableView._pollBtn.addActionListener(tableView._TableView_pollListener);
			MibBrowserMain.setEngineAndUsmUser(tableView._session, tableView._agentProp);
		}
		finally
		{
			tableView.setCursor(_cursor);
		}
	}
}
