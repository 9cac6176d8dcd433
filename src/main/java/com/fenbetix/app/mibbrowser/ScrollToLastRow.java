/*
 * Runnable that selects column 0 of the compare result table's last row and clears any other
 * selection. JTable scrolls that cell into view when autoscrolls is on.
 */
package com.fenbetix.app.mibbrowser;

class ScrollToLastRow
    implements Runnable
{

    ScrollToLastRow(DeviceCompareThread thread)
    {
        this.thread = thread;
    }

    public void run()
    {
        int count = thread._compareResultTable.getRowCount();
        thread._compareResultTable.changeSelection(count - 1, 0, false, false);
    }

    final DeviceCompareThread thread;
}
