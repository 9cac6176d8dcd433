/*
 * Fetches an SNMP table through a session and swaps it into an SnmpTablePanel, handing the panel
 * the current column widths first. run and actionPerformed both call refreshNow, so one instance
 * can serve a thread or a listener. Without row indexes the whole table is requested by OID;
 * otherwise the model is built from the given indexes. I/O and other failures clear the ok flag,
 * and the wait cursor is restored on every path through the finally block.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

class SnmpTableRefresher implements ActionListener, Runnable
{
	  SnmpTablePanel table;
	  SnmpSession snmpSession;
	  String oid;
	  Vector rowIndexes;
	  /**
	   * Starts true and is never set back to true, so after any failed refresh the instance keeps
	   * reporting false.
	   */
	  boolean ok = true;
	  
	  /**
	   * Leaves the fields unset. refreshNow needs at least table, because it reads the cursor from
	   * table before anything else.
	   */
	  public SnmpTableRefresher()
	  {
		  
	  }
	  
	  public SnmpTableRefresher(Frame frame, SnmpTablePanel table, SnmpSession snmpSession,
	                            String oid, Vector rowIndexes)
	  {
	    this.frame = frame; 
	    this.table = table;
	    this.snmpSession = snmpSession;
	    this.oid = oid;
	    this.rowIndexes = rowIndexes;
	  }
	  
	  public void run()
	  {
	    refreshNow();
	  }
	  
	  public boolean isOk()
	  {
	    return ok;
	  }
	  
	  public void actionPerformed(ActionEvent e)
	  {
	    refreshNow();
	  }
	  
	  public void refreshNow()
	  {
		
	    Cursor previousCursor = table.getCursor();
	    table.setCursor(new Cursor(Cursor.WAIT_CURSOR)); 
	    SnmpTableModel model = null;
	    try  
	    {
	      // The whole-table path needs a non-null oid and a null or empty index list. If oid and
	      // rowIndexes are both null, the else branch calls rowIndexes.size(), and that exception
	      // lands in the general catch, clearing ok.
	      if ((oid != null) && ((rowIndexes == null) || (rowIndexes.size() == 0)))
	      {
	        // no request is sent while the session is in state 3
	        if (snmpSession.getState() != 3)
	        {
	          model = snmpSession.snmpGetTable(oid, 1); 
	          model.setTranslateValue(true);
	        }
	        else
	        {
	          // While the session state is 3 nothing is fetched. The early return still passes
	          // through finally, so the cursor is restored.
	          ok = false;
	          return;
	        }
	      }
	      else
	      {
	        // when there are identified index
	        if (rowIndexes.size() > 0)
	          model = SnmpTablePanel.getSnmpTableModel(snmpSession, rowIndexes);
	      }
	    }
	    catch (SnmpTimeoutException stex)
	    {
	      // A timeout leaves ok true. When the state is 3, this catch does not return, but model
	      // is still null, so the check below returns without a dialog.
	      if (snmpSession != null && 
	          snmpSession.getState() != 3)
          {
	        JOptionPane.showMessageDialog(frame,
	                                      "Timeout",
	                                      "Error",    
	                                      JOptionPane.ERROR_MESSAGE);
	        return;
          } 
	    }
	    catch (IOException ioe)
	    {
	      ok = false;
	      if (snmpSession != null &&
	          snmpSession.getState() != 3)
          JOptionPane.showMessageDialog(frame,
                                        MibBrowserUtil.CONNECT_ERROR_MSG,
                                        "Error",
                                        JOptionPane.ERROR_MESSAGE);

	      Logger2.error(ioe);
	      return;
	    }
	    catch (Exception ex)
	    {
	      ok = false;
	      Logger2.error(ex);
	      return;
	    }      
	    finally
	    {
	      // restore the previous cursor
	      table.setCursor(previousCursor);
	    }
	    // Also reached when oid is null and the index list is empty, because the else branch then
	    // leaves model null.
	    if (model == null)
	    {
	      if (snmpSession != null && 
            snmpSession.getState() != 3)
    	   JOptionPane.showMessageDialog(frame,
                                      MibBrowserUtil.getString("Table not found in loaded MIBs. " +
                                                           "Please select a table node.\n" + 
                                              "Please select a table node from the MIB tree."),
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
	      return;
	    }
	    
	    // Widths are read from the current grid before setModel and handed to the panel ahead of
	    // recreateTable.
	    GridTable tableComp = table.table;
	    int numCols = tableComp.getColumnCount();
	    int[] widths = new int[numCols];
	    for (int i = 0; i < numCols; i++)
	      widths[i] = tableComp.getColumnModel().getColumn(i).getWidth();

	    table.setColumnWidth(widths);
	    table.setModel(model);
	    // rebuild the table view with the new model
	    table.recreateTable(table.getCurrentScroll());
	     
	  }
	  private Frame frame;

}
