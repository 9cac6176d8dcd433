/*
 * When the port view closes, this stops its chart update thread and then, if a data collector
 * exists, stops the collector's automatic updates. The null check covers a view closed before
 * SessionConnectThread has created the collector.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

//implements CloseListener
class PortViewCloseListener implements CloseListener
{
	final PortViewPane portViewPane;

	PortViewCloseListener(PortViewPane portViewPane) {
		this.portViewPane = portViewPane;
	}

	public void closeOperation(MouseEvent event)
	{
        String rval = PortChartPane.getLookupKey();
		portViewPane.endUpdateThread(); // Ends data update thread
		if (rval == null)
		{
			if (portViewPane._portDataCollector == null)
			{
				return;
			}
		}
		portViewPane._portDataCollector.endUpdate(); // Ends auto update
	}

}
