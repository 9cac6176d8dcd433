package com.fenbetix.app.mibbrowser;

/**
 *Task that notifies the scan results model that its table structure has changed.
 */
class TableStructureChangedTask implements Runnable {
	private final ScanResultsModel table;

	/**
	 * The constructor of the class.
	 * @param table the table
	 */	
	TableStructureChangedTask(ScanResultsModel table) {
		this.table = table;
	}

	/**
	 * Fires the table structure change.
	 */	
	public void run() {
		// Listeners must re-read the columns as well as the row data.
		table.fireTableStructureChanged();
	}

}
