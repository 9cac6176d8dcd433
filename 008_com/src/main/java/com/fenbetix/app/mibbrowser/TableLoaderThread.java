/*
 * Background thread that builds the table model for a TablePanel and then installs the table, its
 * scroll pane and the button listeners. With no column nodes it retrieves a whole table from the
 * panel's agent through the session into a SnmpTableDataModel; otherwise it builds the model from
 * the column nodes with TablePanel.createModel. A null model ends the run with an error dialog and
 * removal of the last tab. The outer finally restores the cursor given to the constructor on every
 * path, including each early return.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;
import com.belvario.CTableRowHeader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class TableLoaderThread extends Thread
{
	Cursor cursor;
	final TablePanel parent;
	
	public TableLoaderThread(TablePanel parent, Cursor cursor)
	{
		this.parent = parent;
		this.cursor = cursor;
	}
	public void run()
	{
		SnmpTableModel tableModel = null;
		try
		{   
			// A null list and an empty list both take the agent retrieval path.
			if (parent.columnNodes == null || parent.columnNodes.size() == 0)
			{
				try
				{							
					String agent = parent.agent;										
					// With no agent the model stays null, and the not-found branch below handles
					// it.
					if (agent != null)
					{
						tableModel = new SnmpTableDataModel(agent);
						int to = MainFrame.getConfig().getTimeout();
						parent.session.retrieveTable(agent, tableModel, to);  
						((SnmpTableDataModel) tableModel).finishLoading();  
					}
				} catch (TimeoutException ex)
				{
					// With session status 3 or no session this catch does not return, so the run
					// goes on with the model created before retrieveTable, left without
					// finishLoading.
					if (parent.session != null && parent.session.getStatus() != 3)
					{
						parent.removeAll();
						MibBrowserUtil.showErrorMessage(parent, MibBrowserUtil.CONNECT_TIME_OUT_MSG);
						return;
					}
				} catch (IOException ex)
				{
					// An IOException always ends the run after logging; the message is shown only
					// when the session status is not 3.
					if (parent.session != null && parent.session.getStatus() != 3)
					{
						MibBrowserUtil.showErrorMessage(parent, ex.getMessage());
					}
					Logger.error(ex);
					return;
				} finally
				{
					// Runs on success and after each caught exception, before any return in the
					// catch blocks completes.
					TablePanel.access$5400(parent, true);					
				}
			} else if (parent.columnNodes.size() > 0)
			{
				// Here access$5400 is called right after the model is built, and both agent mode
				// controls are disabled.
				tableModel = TablePanel.createModel(parent.session, parent.columnNodes);
				TablePanel.access$5400(parent, true);				
				parent.agentModeButton.setEnabled(false);
				parent.agentModeOption.setEnabled(false);
			}

			if (tableModel == null)
			{				
				// With status 3 the run ends with neither the dialog nor the tab removal.
				if (parent.session != null && parent.session.getStatus() != 3)
				{
					JOptionPane.showMessageDialog(parent.parentFrame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
					MainTabbedPane tabbedPane = BrowserActions.getTabbedPane();  
					tabbedPane.removeTabAt(tabbedPane.getTabCount() - 1);
				}
				return;
			}                       		
			// Only a non-null model reaches this point, from either branch above.
			tableModel.setActive(true);
			
			parent.tableModel = tableModel;
			parent.table = TablePanel.access$5500(parent, tableModel);
			JScrollPane scrollPane = new JScrollPane(parent.table);
			parent.scrollPane = scrollPane;
			parent.add(scrollPane, BorderLayout.CENTER);
			parent.updateUI();
			
			CTableRowHeader rowHeader = parent.table.getCTableRowHeader();
			if (rowHeader != null)
			{
				// The row header is fixed at 30 pixels wide when the table provides one.
				rowHeader.setWidth(30);
			}

			TableReloadListener listener2 = new TableReloadListener(this);
			parent.reloadButton.addActionListener(listener2);
			ScrollRefreshListener listener3 = new ScrollRefreshListener(parent, parent);			

			// The load task gets the same session, agent and column nodes used above; it is both
			// the load button's listener and the task wrapped by the panel's binding.
			TableLoadTask task = new TableLoadTask(parent.parentFrame, parent, parent.session, parent.agent, parent.columnNodes);
			parent.binding = new TableBinding(task, parent.table);
			parent.refreshButton.addActionListener(listener3);
			parent.loadButton.addActionListener(task);
			parent.bindingButton.addActionListener(parent.binding);
			BrowserActions.attachSession(parent.session, parent.tableInfo);
		} finally
		{
			parent.setCursor(cursor); 
		}
	}
}
