/*
 * Moves the result table's selection to its last row and first column, replacing any earlier
 * selection; an empty table gives row -1.
 */
package com.fenbetix.app.mibbrowser;

class SelectLastRowTask implements Runnable {
    final DeviceComparison deviceComparison;
    SelectLastRowTask(DeviceComparison container){
        deviceComparison = container;
    }
    public void run(){
        int lastRow = deviceComparison._compareResultTable.getRowCount()-1;
        deviceComparison._compareResultTable.changeSelection(lastRow, 0, false, false);
    }
}
