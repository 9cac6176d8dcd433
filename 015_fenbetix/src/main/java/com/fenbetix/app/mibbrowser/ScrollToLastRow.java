/*
 * Runnable that, for get, getnext, getbulk, walk and getsubtree actions, scrolls the result table
 * to its last row and selects that row. For getsubtree it also updates the OID combo.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Rectangle;

/**
 * Scrolls to and selects the last row of the result table.
 */
class ScrollToLastRow implements Runnable {
	final vm outer;
	final String _firstOID;

	ScrollToLastRow(vm tableViewPanel, String firstOID) {
		outer = tableViewPanel;
		_firstOID = firstOID;
	}

	public void run() {
		if (outer._action.equals("get") || outer._action.equals("getnext")
				|| outer._action.equals("getbulk")
				|| outer._action.equals("walk")
				|| outer._action.equals("getsubtree")) {
			// goto last row
			final int lastRow = outer._resultTable.getRowCount();
			// getRowCount is one past the last index; with 5 rows, row 4 is shown.
			Rectangle r = outer._resultTable.getCellRect(lastRow - 1, 0,
					true);
			outer._resultTable.scrollRectToVisible(r);
			outer._resultTable.changeSelection(lastRow - 1, 0, false, false);

			// Only a subtree fetch passes the first OID, with a null second value, to the OID
			// combo.
			if (outer._action.equals("getsubtree")) {						
				zc.updateOIDCombo(new bh(
						_firstOID, null));
			}
		}
	}
}
