/*
 * Feeds the subnet scan panel's grid table to ExportWriter. Column names form the header and each
 * row's cells become strings, all read through the table's model. That model must be a
 * DefaultTableModel, or the casts throw ClassCastException.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.table.DefaultTableModel;

import com.valnedor.GridTable;

class JTableCsvExporter extends ExportWriter
{

    JTableCsvExporter(SubnetScanPanel panel)
    {
        this.panel = panel;
    }

    protected String[] getCommentLine()
    {
        GridTable table = panel._table;
        int mode = BuildMode.getMode();
        int columns = ((DefaultTableModel)table.getModel()).getColumnCount();
        String outputArray[] = new String[columns];
        int i = 0;
        do
        {
            if(i >=columns)
                break;
            if(mode == 0)
                break;
            outputArray[i]=table.getModel().getColumnName(i);
            i++;
        } while(true);
        return outputArray;
    }

    protected int getRowCount()
    {
        return ((DefaultTableModel)panel._table.getModel())
            .getRowCount();
    }

    protected String[] getRow(int row)
    {
        int mode = BuildMode.getModeCode();
        GridTable table = panel._table;
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        int colCount = model.getColumnCount();
        String outputArray[] = new String[colCount];
        int i = 0;
        do
        {
            if(i >= colCount)
                break;
            Object cell = model.getValueAt(row, i);
            if(mode != 0)
                break;
            // Null cells are written as empty strings, so toString is never called on null.
            if(cell == null)
                cell = "";
            outputArray[i] = cell.toString();;
            i++;
        } while(true);
        return outputArray;
    }

    final SubnetScanPanel panel;
}
