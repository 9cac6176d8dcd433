/*
 * Feeds a SubnetScanPanel's result table to the BaseCsvSource CSV writer: column names as the
 * comment line, then each row's cells as strings. Every method fetches the model afresh through
 * resultTableOf, so changes between calls are seen. The model must be a DefaultTableModel, or the
 * cast fails.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

import javax.swing.table.DefaultTableModel;

class TableCsvSource extends BaseCsvSource
{

    /**
     * One entry per column, in model order, so the header lines up with the values from getRow.
     */
    protected String[] getCommentLine()
    {
        int flag = MainFrame.branchFlag;
        GridTable jtable = SubnetScanPanel.resultTableOf(owner);
        DefaultTableModel defaulttablemodel = (DefaultTableModel)jtable.getModel();
        int i = defaulttablemodel.getColumnCount();
        String as[] = new String[i];
        for(int j = 0; j < i; j++)
        {
            if(flag != 0)
                break;
            as[j] = defaulttablemodel.getColumnName(j);
        }

        return as;
    }

    protected int getRowCount()
    {
        DefaultTableModel defaulttablemodel = (DefaultTableModel)SubnetScanPanel.resultTableOf(owner).getModel();
        return defaulttablemodel.getRowCount();
    }

    /**
     * i must be below getRowCount. A null cell becomes "" and other values use toString; for
     * example, a cell holding Integer 3 becomes "3".
     */
    protected String[] getRow(int i)
    {
        int flag = MainFrame.branchFlag;
        DefaultTableModel defaulttablemodel = (DefaultTableModel)SubnetScanPanel.resultTableOf(owner).getModel();
        int j = defaulttablemodel.getColumnCount();
        String as[] = new String[j];
        for(int k = 0; k < j; k++)
        {
            Object obj = defaulttablemodel.getValueAt(i, k);
            if(flag == 0)
            {
                if(obj == null)
                    obj = "";
                as[k] = obj.toString();
            }
            if(flag != 0)
                break;
        }

        return as;
    }

    final SubnetScanPanel owner;

    TableCsvSource(SubnetScanPanel subnetscanpanel)
    {
        owner = subnetscanpanel;
    }
}
