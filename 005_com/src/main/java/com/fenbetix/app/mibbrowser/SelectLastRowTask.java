/*
 * Runnable that selects the last row of the comparison table. changeSelection is called with
 * toggle and extend both false, so the new row replaces any earlier selection.
 */
package com.fenbetix.app.mibbrowser;

class SelectLastRowTask implements Runnable
{
    final DeviceComparison owner;

    SelectLastRowTask(DeviceComparison owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        int rowCount = DeviceComparison.getTable(owner).getRowCount();
		DeviceComparison.getTable(owner).changeSelection(rowCount - 1, 0, false, false);

    }
}
