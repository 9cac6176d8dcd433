/*
 * A background thread that builds an SNMP table model for an SnmpTableView and then sets up the
 * view's table and buttons. If the view has column names, the model comes from
 * SnmpTableView.getSnmpTableModel. Otherwise an IndexedTableModel is filled by snmpGetTable on the
 * table OID and its indexes are then computed. Errors are shown only when the session state is not
 * 3. The cursor saved at construction is restored by the outer finally on every exit. After
 * loading, the thread creates the table inside a scroll pane, attaches export, flip, refresh and
 * poll listeners, and passes the session to BrowserContext.setEngineAndUsmUser.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.RowHeader;
import com.fenbetix.session.ConnectionException;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class TableLoaderThread extends Thread
{
    Cursor savedCursor;
    final SnmpTableView panel;

    public TableLoaderThread(SnmpTableView view, Cursor cursor)
    {
        panel = view;
        this.savedCursor = cursor;
    }
    
    @Override
    public void run()
    {
    	  boolean bool = MainFrame.controlFlag != 0;
    	  SnmpTableModel model = null;
    	  try
    	  {
    		  // Column names take priority over the table OID; a null or empty list falls through
    		  // to fetching the whole table.
    		  if ((panel.columnNames != null) && (panel.columnNames.size() > 0))
    		  {
    		    model = SnmpTableView.getSnmpTableModel(panel.session, panel.columnNames);
    		  }
    		  else
    		  {
    		    try {
    		      if ((panel.tableOid != null))
    		      {
    		        // The model is created before the fetch, so a ConnectionException swallowed in
    		        // state 3 still leaves a non-null model holding whatever rows were filled, and
    		        // the view is built from it.
    		        model = new IndexedTableModel(panel.tableOid);
    		        int maxVbs = MainFrame.getConfig().getMaxVbs();
    		        panel.session.snmpGetTable(panel.tableOid,
    		            model, maxVbs);
    		        ((IndexedTableModel)model).computeIndexes();
    		      }
    		    }
    		    catch (ConnectionException e)
    		    {
    		      // In any state other than 3, the view's contents are removed, a connection error
    		      // is shown, and the thread returns.
    		      if ((panel.session != null) &&
    		          (panel.session.getState() != 3))
    		      {
    		        panel.removeAll();
    		        MibBrowserUtil.showErrorMessage(panel,
    		          MibBrowserUtil.CONNECT_ERROR_MSG);
    		        return;
    		      }
    		    }
    		    catch (IOException e)
    		    {
    		      // An IOException always ends the load; the message is shown only when the state
    		      // is not 3, but it is logged either way.
    		      if ((panel.session != null) &&
    		        (panel.session.getState() != 3))
    		      {
    		        MibBrowserUtil.showErrorMessage(panel,
    		          e.getMessage());
    		      }
    		      Logger2.error(e);
    		      return;
    		    }
    		    finally {
    		      // The buttons are re-enabled however the fetch ends, including the early returns
    		      // above.
    		      SnmpTableView.setButtonsEnabled(panel, true);
    		    }
    		  }
    		  if ( ! bool) {
    			 // A null model comes from getSnmpTableModel returning null, or from having no
    			 // column names and no table OID. In states other than 3, this reports the problem
    			 // and removes the last tab of the main tabbed pane.
    			 if (model == null)
    				    {
    				      if ((panel.session != null) &&
    				          (panel.session.getState() != 3))
    				      {
    				        // 0 is the value of JOptionPane.ERROR_MESSAGE.
    				        JOptionPane.showMessageDialog(panel.parentFrame,
    				          MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."),

    				          "Error",

    				          0);

    				        CloseableTabbedPane tabbedPane =
    				          BrowserContext.getMainTabbedPane();
    				        int lastTab = tabbedPane.getTabCount() - 1;
    				        tabbedPane.removeTabAt(lastTab);
    				      }
    				      return;
    				    }
    		  }

    	    model.setTranslateValue(true);

    	    // The model and table are stored on the view before the listeners below are created
    	    // from it.
    	    panel.model = model;
    	    panel.table = SnmpTableView.createTable(panel, model);

    	    JScrollPane scrollPane = new JScrollPane(panel.table);
    	    panel.tableScroll = scrollPane;
    	    panel.add(scrollPane, "Center");
    	    panel.updateUI();
    	    RowHeader rowHeader = panel.table.getCTableRowHeader();
    	    if ((rowHeader != null))
    	    {
    	      rowHeader.setWidth(30);
    	    }
    	    TableCsvExporter csvExporter = new TableCsvExporter(this);
    	    panel.exportButton.addActionListener(csvExporter);
    	    TableFlipListener flipListener = new TableFlipListener(panel, panel);

    	    TableRefresher refresher = new TableRefresher(panel.parentFrame,
    	        panel, panel.session, panel.tableOid, panel.columnNames);
    	    // The poll toggle drives the same TableRefresher that the refresh button uses.
    	    panel.pollHandler = new PollToggleListener(refresher, 
    	        panel.table);
    	    panel.rotateButton.addActionListener(flipListener);
    	    panel.refreshButton.addActionListener(refresher);
    	    panel.pollButton.addActionListener(panel.pollHandler);

    	    BrowserContext.setEngineAndUsmUser(panel.session,
    	        panel.agentProperties);
    	  }
    	  finally
    	  {
    	    // Restores the cursor passed in at construction, including after the early returns
    	    // above.
    	    panel.setCursor(this.savedCursor);
    	  }
    }
}
