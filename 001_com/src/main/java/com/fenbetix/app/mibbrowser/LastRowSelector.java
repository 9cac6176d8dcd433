/*
 * Runnable that selects the last row, column 0, of the DeviceComparison's comparison table,
 * replacing any earlier selection.
 */
package com.fenbetix.app.mibbrowser;

class LastRowSelector implements Runnable {
    final DeviceComparison outer;

    LastRowSelector(DeviceComparison outer) {
        this.outer = outer;
    }

    public void run() {
        int rowCount = DeviceComparison.getComparisonTable(outer).getRowCount();
        DeviceComparison.getComparisonTable(outer).changeSelection(rowCount - 1, 0 , false, false);
    }
}
