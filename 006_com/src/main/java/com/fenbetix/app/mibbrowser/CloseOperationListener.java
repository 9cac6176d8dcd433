package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

/**
 * The close operation listener.
 *
 */
class CloseOperationListener implements CloseListener {
	private final GraphPane owner;
	
	/**
	 * Create the listener.
	 * @param owner the graph pane whose data is removed on close.
	*/
	CloseOperationListener(GraphPane owner){
		this.owner = owner;
	}

	/**
	 * Fired when component was closed.
	 * @param evt the MouseEvent.
	 */
    public void closeOperation(MouseEvent evt) {
    	// Closing discards the pane's data; the mouse event that triggered the close is not used.
    	owner.removeData();
	}
}
