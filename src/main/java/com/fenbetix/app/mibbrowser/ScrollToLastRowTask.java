/*
 * For the read actions get, getnext, getbulk, walk and getsubtree, scrolls the request thread's
 * table to its last row and selects that row; for getsubtree it also passes the first requested
 * OID to updateOIDCombo.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Rectangle;

class ScrollToLastRowTask  implements Runnable{
	final SnmpRequestThread outer;

	final String _firstOID;

	ScrollToLastRowTask(SnmpRequestThread requestThread, String firstOID){
		outer=requestThread;
		_firstOID=firstOID;
	}

	@Override
	public void run()
	{
		if (!(outer._action.equals("get") || //
				outer._action.equals("getnext") || //
				outer._action.equals("getbulk") || //
				outer._action.equals("walk") || //
				outer._action.equals("getsubtree")))
		{
			return;
		}
		// An empty table gives a last-row index of -1.
		int bottomRowIndex = outer._table.getRowCount();
		// Scroll to and select the last row.
		Rectangle rect = outer._table.getCellRect(bottomRowIndex - 1, 0,//
				true);
		outer._table.scrollRectToVisible(rect);
		outer._table.changeSelection(bottomRowIndex - 1, 0, false, false);
		if (outer._action.equals("getsubtree"))
		{
			MibBrowserMain.updateOIDCombo(new VarBind(_firstOID, //
					null));
		}
	}
}
