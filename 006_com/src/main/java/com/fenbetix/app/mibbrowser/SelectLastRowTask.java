package com.fenbetix.app.mibbrowser;

/**
 * Task used to select the last row.
 *
 */
class SelectLastRowTask implements Runnable {

	private final DeviceCompareThread owner;
	
	/**
	 * The constructor of the class.
	 * @param trd The deviceCompareThread.
	 */
	SelectLastRowTask(DeviceCompareThread trd) {
		owner = trd;
	}

	/**
	 * Selects the row.
	 */
	public void run() {
		int row = DeviceCompareThread.getResultTable(owner).getRowCount();
		// With toggle and extend false, any other selection is cleared so only the last row is
		// selected.
		DeviceCompareThread.getResultTable(owner).changeSelection(row - 1, 0, false, false);
	}
}
