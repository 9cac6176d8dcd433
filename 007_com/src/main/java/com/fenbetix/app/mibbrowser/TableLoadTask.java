/*
 * Loads an SNMP table model into a table view, either on a worker thread through run or from a UI
 * event through actionPerformed; both call loadTable. A named table with no index columns is
 * fetched from the session directly, otherwise a model is built from the index columns. Session
 * type 3 suppresses every error dialog, and succeeded reports failures to the caller.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.belvario.ExtendedTable;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Table load task. This is a task to load a SnmpTable. This is implemented as an runnable so that it can run in a different thread. 
 */
class TableLoadTask implements ActionListener, Runnable
{
    SnmpTableView tablePanel;
    SnmpSession session;
    String tableName;
    Vector indexColumns;
    
    //sign the result of this load, can be checked by caller
    boolean succeeded = true;
    private Frame parentFrame;

    /**
     * Leaves every field null; they must be set before loadTable runs, since it reads tablePanel
     * first.
     */
    public TableLoadTask()
    {}

    public TableLoadTask(Frame parentFrame, SnmpTableView tablePanel, SnmpSession session, String tableName, Vector indexCols)
    {
    	this.parentFrame = parentFrame;
    	this.tablePanel = tablePanel;
        this.session = session;
        this.tableName = tableName;
        this.indexColumns = indexCols;
    }

    public void run()
    {
        loadTable();
    }
    
    public boolean isSucceeded()
    {
        return succeeded;
    }

    public void actionPerformed(ActionEvent e)
    {
        loadTable();
    }

    public void loadTable()
    {
        int debugLevel = MainFrame.controlFlag;
        
        // The original cursor is put back in the finally block on every exit from the try,
        // including the early returns.
        Cursor oldCursor = tablePanel.getCursor();
	    tablePanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        SnmpTableModel model = null;
        try 
        {
            // Session type 3 cannot load by table name: it marks the load failed and returns
            // without a dialog.
            if(tableName != null && (indexColumns == null || indexColumns.size() == 0) )
            {
                if(session.getSessionType() != 3)
                {
                    model = session.getTableModel(tableName, 1);
                    model.setInitialized(true);
                }
                else
                {
                    succeeded = false;
                    return;
                }    
            }
            else
            {
                if(indexColumns.size() > 0)
                {
                    model = SnmpTableView.createModel(session, indexColumns);
                }
            }
        } 
        catch( TimeoutException e )
        {
           
            // A timeout leaves succeeded unchanged; for session type 3 the model stays null and
            // the later null check returns without a dialog.
            if(session != null && session.getSessionType() != 3)
            {
            	JOptionPane.showMessageDialog(parentFrame, "Timeout", "Error", JOptionPane.ERROR_MESSAGE);
            	return;
            }
            
        }catch(IOException ex)
        {
        	// Connection failures are logged for every session type but shown in a dialog only
        	// when the type is not 3.
        	succeeded = false;
        	if(session != null && session.getSessionType()!=3)
        	{
        		JOptionPane.showMessageDialog(parentFrame, AppUtils.msgConnectFailed, "Error", JOptionPane.ERROR_MESSAGE);
        	}
        	
        	Logger.error(ex);
        	return;
        } 
        catch( Exception e )
        {
           succeeded = false;
           Logger.error(e);
           return;
        }
        finally
        {
            tablePanel.setCursor(oldCursor);
        }
            
        // A null model means neither branch built one, for example when tableName is null and the
        // index column list is empty.
        if(model == null)
        {
            if(session != null && session.getSessionType() != 3)
            {
            	JOptionPane.showMessageDialog(parentFrame, AppUtils.getMessage("Table not found in loaded MIBs. Please select a table node.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
            }
            return;
        }
        
        //To preserve columns widths
        
        ExtendedTable table = tablePanel.table;
        // The current column widths are read before the model is swapped so the view can reapply
        // them to the new model's columns.
        int l = table.getColumnCount();
            
        int[] widths = new int[l];
        for(int i = 0; i < l; i++)
        {
            widths[i] = table.getColumnModel().getColumn(i).getWidth();
            if(debugLevel != 0)
			{
                break;
			}
        }   
        tablePanel.setColumnWidths(widths);
       
        
        tablePanel.setTableModel(model);
        tablePanel.setIndexColumns(tablePanel.getIndexColumns());       
    }
}
