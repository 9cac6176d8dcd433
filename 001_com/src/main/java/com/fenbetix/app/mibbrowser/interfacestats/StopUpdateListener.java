package com.fenbetix.app.mibbrowser.interfacestats;

import java.awt.event.MouseEvent;

import com.fenbetix.util.CloseListener;

/**
 * 
 *         This class is close chart tab function listener, which will stop all
 *         port update.
 */
class StopUpdateListener implements CloseListener {
	
	final PortViewPane containerPane;

	StopUpdateListener(PortViewPane statsMonitorPane) {
		this.containerPane = statsMonitorPane;
	}
	
	/** when click tab pane close button, stop all port updating 
	 *  @param e Mouse action event
	 */
	public void closeOperation(MouseEvent e) {
		// The update thread is ended first, then the collector, which may be null.
		this.containerPane.endUpdateThread();
		InterfaceStatsCollector dataManager = PortViewPane.getDataManager(containerPane);
		if (dataManager != null)
			PortViewPane.getDataManager(containerPane).endUpdate();
	}
	
}
