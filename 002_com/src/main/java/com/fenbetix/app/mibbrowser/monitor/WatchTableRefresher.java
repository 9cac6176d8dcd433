/*
 * A Runnable that installs the shared table model into the watch table and reapplies the column
 * widths and button states. It then drops header 2, rebuilds the row header and revalidates the
 * panel. Finally it reselects a given record if one was passed in.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Vector;

/**
 * Refresh the watch item table.   
 * 
 */
class WatchTableRefresher implements Runnable
{
	final private WatchRecord rowObject;
	final private WatchTableLoader loader;
	WatchTableRefresher(WatchTableLoader loader,WatchRecord r)
	{
		this.loader = loader;
		rowObject = r;
	}
	public void run()
	{
		WatchPanel._watchTable.setModel(WatchPanel._tbModel);
      
		loader.panel.setColumnWidth();
		loader.panel.enableBtnFunction();
		
		WatchPanel._watchTable.removeHeader(2);
		WatchPanel._watchTable.recreateRowHeader();
		loader.panel.validate();
        
		// Matching uses equals rather than identity, and the first match is selected; if no record
		// matches, the selection is left as it is.
		if (rowObject!=null)
		{
		    // The model is checked here, after setModel above has already used it.
		    if (WatchPanel._tbModel == null)
		        return;
		    // Locate record from watchItems
		    Vector watchItems = WatchPanel._tbModel.getWatchItemList();
		    for (int i  = 0; i < watchItems.size(); i++)
		    {
		        WatchRecord r = (WatchRecord) watchItems.get(i) ;
		        if (r.equals(rowObject))
		        {
		            WatchPanel._watchTable.setRowSelectionInterval(i,i);
		            break;
		        }
		    }
		}

	}
 }
