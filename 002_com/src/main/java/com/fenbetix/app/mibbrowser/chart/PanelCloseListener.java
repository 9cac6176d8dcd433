/*
 * Stops a port view panel's background work when the panel is closed: the update thread is ended
 * first, and then the panel's interface data collector, if one exists.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.MouseEvent;

class PanelCloseListener implements com.fenbetix.util.CloseListener {
	final  PortViewPanel outer;

	PanelCloseListener(final PortViewPanel viewPanel) {
		super();
		this.outer = viewPanel;
	}

	@Override
	public void closeOperation(MouseEvent evt) {
		String tempStrings[] = PortSummaryPane.getSharedStrings();
		outer.endUpdateThread();
		// The collector stays null when initialisation never created it, so this return avoids a
		// NullPointerException.
		if (tempStrings == null) {
			if (outer._portDataCollector == null)
				return;
		}
		outer._portDataCollector.endUpdate();
	}
}
