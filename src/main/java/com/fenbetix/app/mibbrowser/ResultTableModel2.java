/*
 * Table model over a list of TextSettings rows, showing each row's label, text and description as
 * the Name, OID and Operation columns. The given list is kept and returned by getRows as is, so
 * direct changes to it reach the table without an event. Each mutator here fires
 * fireTableDataChanged, which redraws the whole table.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel2 extends AbstractTableModel
{
    private static final String[] columnNames = { AppUtils.getMessage("Name"),
        AppUtils.getMessage("OID"), AppUtils.getMessage("Operation")};
    private List rows;

    public ResultTableModel2(List rows)
    {
        super();
        this.rows = rows;
        // A null list becomes an empty ArrayList, so the other methods never see null.
        if (rows == null)
        {
            this.rows = new ArrayList();
        }
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int colidx)
    {
        return columnNames[colidx];
    }

    public Object getValueAt(int rowidx, int colidx)
    {
        TextSettings settings = (TextSettings) rows.get(rowidx);
        switch (colidx)
        {
            case 0:
                return settings.getLabel();
            case 1:
                return settings.getText();
            case 2:
                return settings.getDescription();
        }
        return null;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public void addRow(TextSettings row)
    {
        rows.add(row);
        fireTableDataChanged();
    }

    public void removeRowAt(int rowidx)
    {
        rows.remove(rowidx);
        fireTableDataChanged();
    }

    /**
     * Removes the first element equal to line, and fires the change event even when nothing
     * matched.
     */
    public void removeRow(TextSettings line)
    {
        rows.remove(line);
        fireTableDataChanged();
    }

    public TextSettings getRow(int rowidx)
    {
        return (TextSettings) rows.get(rowidx);
    }

    public void setRow(int rowidx, TextSettings row)
    {
        rows.set(rowidx, row);
        fireTableDataChanged();
    }

    public List getRows()
    {
        return rows;
    }
}
