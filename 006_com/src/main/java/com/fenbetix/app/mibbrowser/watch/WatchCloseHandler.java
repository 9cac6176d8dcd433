/*
 * On close, empties and forgets the current WatchPanel and clears its static table model, table
 * and watch items, so a later panel starts empty.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class WatchCloseHandler  implements CloseListener{
	final private WatchPanel panel;

	WatchCloseHandler(final WatchPanel panel){
		this.panel = panel;
	}
	
	public void closeOperation(MouseEvent e) {
	    WatchPanel instance = WatchPanel.currentInstance();
	    
	    if(instance!=null){ 
	      WatchPanel.currentInstance().removeAll();
	      WatchPanel.setInstance(null);
	    }
	    
	    // These resets run even when no panel instance is set.
	    WatchPanel.setWatchTableModel(null);
	    WatchPanel.setWatchTable(null);
	    WatchPanel.setWatchItems(null);
	}
}
