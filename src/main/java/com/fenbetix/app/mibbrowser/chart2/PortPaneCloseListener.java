/*
 * Stops a port view's background work when its pane is closed: the update thread is ended first,
 * then the InterfaceMonitor.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class PortPaneCloseListener implements CloseListener {
	final PortViewPane portViewPane;

	PortPaneCloseListener(PortViewPane portViewPane) {
	    this.portViewPane = portViewPane;
	}

	public void closeOperation(MouseEvent mouseEvent) {
	    boolean isInverted = PortChartPane.getInvertFlag();
	    portViewPane.endUpdateThread();
	    if(!isInverted){
	    	// The collector is still null if the pane closes before ConnectThread has created it.
	    	// This guard runs only while the invert flag is clear.
	    	if (portViewPane._portDataCollector == null) {
	    		return;    
	    	}
	    }
	    portViewPane._portDataCollector.endUpdate();
	}
}
