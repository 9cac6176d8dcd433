package com.fenbetix.app.mibbrowser;

/**
 * Moves the selection of the owning CompareWorker's table to its last row and first column,
 * replacing any earlier selection.
 */
class SelectLastRowTask
implements Runnable {
    final CompareWorker owner;

    SelectLastRowTask(CompareWorker compareWorker) {
        this.owner = compareWorker;
    }

    public void run() {
        int n = this.owner.table.getRowCount();
        this.owner.table.changeSelection(n - 1, 0, false, false);
    }
}
