/*
 * Deletes the table's selected rows from its model, then fires one data-changed event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRowsListener implements ActionListener
{
    private final TablePanel panel;

    RemoveRowsListener(TablePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        int[] selectedRows = TablePanel.accessTable(panel).getSelectedRows();
        int size = selectedRows.length;
        // Relies on getSelectedRows returning ascending indices; for {2, 5, 6} it removes 2, then
        // 5-1=4, then 6-2=4.
        for(int i=0; i<size;i++){
            // each removal shifts the following rows up by one
            int selectedRowNumber = selectedRows[i] - i;
            TablePanel.accessTableModel(panel).removeRow(selectedRowNumber);
        }        
        TablePanel.accessTableModel(panel).fireTableDataChanged();
    }
    
}
