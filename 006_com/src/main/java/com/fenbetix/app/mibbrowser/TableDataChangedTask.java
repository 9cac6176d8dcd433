package com.fenbetix.app.mibbrowser;

/**
 * The task of the table data changing.
 *
 */
class TableDataChangedTask implements Runnable {
	private final ScanResultsModel table;

	/**
	 * The constructor of this class.
	 * @param table The subnet scan result table
	 */
	TableDataChangedTask(ScanResultsModel table) {
		this.table = table;
	}

	/**
	 * Invoked when table data is changed.
	 */	
	public void run() {
		// Listeners re-read all row values, while the column structure is kept.
		table.fireTableDataChanged();
	}
}
