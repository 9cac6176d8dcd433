/*
 * Loads an SNMP table into a TablePanel. It fetches the whole table by OID when no index values
 * are given, and otherwise loads by those index values. It can be started as a Runnable or an
 * ActionListener; both paths go through loadTable. loadTable shows a wait cursor and builds a
 * model. On success it saves the current column widths before installing the new model and
 * reattaching the table. A timeout puts an error label in the scroll pane, an I/O error shows a
 * dialog, other exceptions are logged, and isSuccess reports the flag these paths clear.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.util.Logger;
import com.belvario.CTable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class TableLoadTask implements ActionListener, Runnable
{
    /**
     * The TablePanel object.
     */
    TablePanel view = null;

    /**
     * The SnmpSession object.
     */
    SnmpSession session = null;

    /**
     * The OID of the table.
     */
    String tableName = null;

    /**
     * The index values.
     */
    Vector indexValues = null;

    /**
     * Tells whether table load is successfull.
     */
    boolean success = true;

    /**
     * Owner of the error dialogs shown on I/O failure and when no table is found.
     */
    private Frame parentFrame = null;

    /**
     * Constructor
     */
    public TableLoadTask()
    {
    }

    /**
     * Constructor
     * @param view The TablePanel object.
     * @param session The SnmpSession object.
     * @param tableName The OID of the table.
     * @param indexValues The index values.
     */
    public TableLoadTask(Frame parentFrame, TablePanel view, SnmpSession session,
            String tableName, Vector indexValues)
    {
        this.parentFrame = parentFrame;
        this.view = view;
        this.session = session;
        this.tableName = tableName;
        this.indexValues = indexValues;
    }

    /**
     * Run method.
     */
    public void run()
    {
        loadTable();
    }

    /**
     * If {@link #run()} is successful, will return true
     */
    public boolean isSuccess()
    {
        return success;
    }

    public void actionPerformed(ActionEvent e)
    {
        loadTable();
    }

    public void loadTable()
    {

        // The finally block below restores the default cursor on every exit from the try,
        // including the early returns.
        view.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        SnmpTableModel tableModel = null;
        try
        {
            // Both tableName and indexValues null leads to the else branch, where
            // indexValues.size() throws NullPointerException; the generic handler logs it and sets
            // success to false.
            if (tableName != null && (indexValues == null || indexValues.size() == 0))
            {
                // SNMP version 3 sessions are not loaded here
                if(session.getState() == 3)
                {
                    // Leaves with no message shown; the cursor is still reset by the finally
                    // block.
                    success = false;
                    return;
                }

                tableModel = new SnmpTableDataModel(tableName);
                int timeout = MainFrame.getConfig().getTimeout();
                // The timeout comes from the main configuration, so each load uses the value
                // configured at the time it runs.
                session.snmpGetTable(tableName, tableModel,timeout);

                ((SnmpTableDataModel) tableModel).completeLoad();

                // Value translation is switched on only after completeLoad has finished the model.
                tableModel.setTranslateValue(true);
            }
            else
            {
                if(indexValues.size() > 0)
                {
                    // With tableName null and an empty index vector, no branch builds a model, so
                    // tableModel stays null and the "not found" message below appears.
                    tableModel = TablePanel.loadByIndex(session, indexValues);
                }
            }
        }

        catch(TimeoutException e)
        {
            if(session != null && session.getState() != 3)
            {
                JScrollPane scrollPane = view.getScrollPane();
                if(scrollPane != null)
                {
                    JPanel pnl = new JPanel(new BorderLayout());
                    pnl.add(com.fenbetix.util.MibBrowserUtil.createErrorMessageLabel(com.fenbetix.util.MibBrowserUtil.CONNECT_ERROR_MSG), BorderLayout.NORTH);
                    // The table view is swapped for the error label; success is left as it was.
                    scrollPane.getViewport().setView(pnl);
                }
                
            }
            return;

        }

        catch (IOException ioException)
        {
            success = false;
            if(session != null && session.getState() != 3)
            {
                JOptionPane.showMessageDialog(parentFrame, com.fenbetix.util.MibBrowserUtil.CONNECT_ERROR_MSG, "Error",
                                          JOptionPane.ERROR_MESSAGE);
            }
            
            Logger.error(ioException);
            return;
        }
        catch (Exception e)
        {
            success = false;
            Logger.error(e);
            return;
        }
        finally
        {
            // Runs for every outcome, so the wait cursor never outlives the load attempt.
            view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        //no table could be loaded
        if (tableModel == null)
        {
            // Like the other error messages, this one is shown only for sessions whose state is
            // not 3.
            if(session != null && session.getState() != 3)
            {
                JOptionPane.showMessageDialog(parentFrame, com.fenbetix.util.MibBrowserUtil.getString(
                                          "Table not found in loaded MIBs. Please select a table node.\n"
                                          + "Please select a table node from the MIB tree."), "Error",
                                      JOptionPane.ERROR_MESSAGE);
            }
            return;
        }

        //keep the current column widths
        CTable jt = view.table;
        // Widths are read from the current table and handed to the view before the model is
        // replaced. For example, three columns of 80, 120 and 60 pixels are stored as {80, 120,
        // 60}.
        int colCount = jt.getColumnCount();
        int [] colWidths = new int[colCount];
        for (int i = 0; i < colCount; i++)
        {
            colWidths[i] = jt.
                           getColumnModel().getColumn(i).getWidth();
        }

        view.setColumnWidths(colWidths);
        view.setTableModel(tableModel);
        // Reattaches the table to the view's scroll pane after the model change.
        view.attachTable(view.getScrollPane());
    }

}
