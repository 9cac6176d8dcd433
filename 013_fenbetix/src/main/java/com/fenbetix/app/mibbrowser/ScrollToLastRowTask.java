/*
 * Runnable that scrolls the handler's result table to its last row and selects it after a get,
 * getnext, getbulk, walk or getsubtree operation. For every operation it then resets the handler's
 * static operation state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Rectangle;

class ScrollToLastRowTask
	implements Runnable
{

	final SnmpActionHandler action;

	public void run()
	{
		if(action.operation.equals("get") || action.operation.equals("getnext") || action.operation.equals("getbulk") || action.operation.equals("walk") || action.operation.equals("getsubtree"))
		{
			int lastRow = SnmpActionHandler.getTable(action).getRowCount();
			Rectangle lastRect = SnmpActionHandler.getTable(action).getCellRect(lastRow - 1, 0, true);
			SnmpActionHandler.getTable(action).scrollRectToVisible(lastRect);
			SnmpActionHandler.getTable(action).changeSelection(lastRow - 1, 0, false, false);
		}
		// These resets run for any operation, so the static flags are cleared even when no
		// scrolling happens.
		SnmpActionHandler._actionOperation = "";
		SnmpActionHandler._isSnmpAction = false;
	}

	ScrollToLastRowTask(SnmpActionHandler handler)
	{
		action = handler;
	}
}
