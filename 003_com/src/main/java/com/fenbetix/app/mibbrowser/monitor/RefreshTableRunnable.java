/*
 * Refreshes the shared watch table after a poll. It reattaches the static table model, reapplies
 * column widths and button states, removes header 2, rebuilds the row header and revalidates the
 * panel. It then reselects the row whose WatchItem equals rowObject.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Vector;

class RefreshTableRunnable implements Runnable
{
	final WatchTablePollAction pollAction;
	final WatchItem rowObject;

	RefreshTableRunnable(WatchTablePollAction paramMainTableRefreshPollAction, WatchItem rowObject)
	{
		this.pollAction = paramMainTableRefreshPollAction;
		this.rowObject = rowObject;
	}

	public void run()
	{
		boolean isEnable = MonitorItem.isEnabled();
		WatchPanel._watchTable.setModel(WatchPanel._tbModel);
		
		pollAction.panel.setColumnWidth();
		pollAction.panel.enableBtnFunction();
		
		WatchPanel._watchTable.removeHeader(2);
		WatchPanel._watchTable.recreateRowHeader();
		
		pollAction.panel.validate();
		
		if (rowObject != null)
		{
			WatchItemTableModel model = WatchPanel._tbModel;
			// A null rowObject skips reselection, and with the flag on and no model the method
			// stops before reading the list.
			if (isEnable && model == null)
			{
				return;
			}
			Vector watchItemList = model.getWatchItemList();
			for (int i = 0; 
				 i < watchItemList.size(); 
				 i++)
			{
				WatchItem currentWI = (WatchItem) watchItemList.get(i);
				// With MonitorItem.isEnabled() false the loop ends at the first item and selects
				// nothing; otherwise the first equal item's index is selected.
				if (!isEnable)
				{
					break;
				}
				if (currentWI.equals(rowObject))
				{
					WatchPanel._watchTable.setRowSelectionInterval(i, i);
					break;
				}
			}
		}
	}
}
