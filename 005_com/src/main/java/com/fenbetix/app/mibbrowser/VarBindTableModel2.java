package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.minerix.BaseTableModel;

import java.util.Vector;

import javax.swing.SwingUtilities;

class VarBindTableModel2 extends BaseTableModel
{
    private String[] columnNames;

    /**
     * The three vectors are read at the same index, so vector1 and vector2 must be at least as
     * long as vector; each triple becomes one row.
     */
    public synchronized void addRow(Vector vector, Vector vector1, Vector vector2)
    {
        boolean isShowing = MainFrame.flowFlag;

        int j = vector.size();
        int k = 0;
        do
        {
            if (k >= j)
            {
                break;
            }
            super.addRow(new Object[]{vector.get(k), vector1.get(k), vector2.get(k)});
            k++;
            if (isShowing)
            {
                return;
            }
        }
        while (!isShowing);
        // One refresh is queued after the whole batch rather than one per row.
        delayedFireTableDataChanged();
    }

    public void delayedFireTableDataChanged()
    {
        // Queues a TableRefresher for this model on the Swing event thread, so callers on worker
        // threads do not notify table listeners directly.
        SwingUtilities.invokeLater(new TableRefresher(this));
    }

    public void clear()
    {
        // The data vector is emptied in place, and the refresh is deferred just as it is in
        // addRow.
        Vector v = super.getDataVector();
        v.clear();
        delayedFireTableDataChanged();
    }

    @Override
    public String getColumnName(int i)
    {
        if (!MainFrame.flowFlag && i == 0)
        {
            return MibBrowserUtil.getString("Name/OID");
        }
        switch (i)
        {
            case 1:
                // setColumnNames must have supplied at least two names before headers are asked
                // for: entry 0 names column 1 and entry 1 names column 2.
                return MibBrowserUtil.getString(columnNames[0]);

            case 2:
                return MibBrowserUtil.getString(columnNames[1]);
        }
        // Any column outside 0 to 2 gets an empty header.
        return "";
    }

    public void setColumnNames(String[] names)
    {
        columnNames = names;
    }

    @Override
    public int getColumnCount()
    {
        return VARBIND_COLUMN_COUNT;
    }

    static final int VARBIND_COLUMN_COUNT = 3;
}
