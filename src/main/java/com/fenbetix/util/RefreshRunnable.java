/*
 * Wraps a full table-data-changed notification on a MibTableModel as a Runnable, so it can be
 * scheduled for later execution.
 */
package com.fenbetix.util;

class RefreshRunnable implements Runnable
{
    RefreshRunnable(MibTableModel tm)
    {
        tableModel = tm;
    }

    public void run()
    {
        tableModel.fireTableDataChanged();
    }

    final MibTableModel tableModel;
}
