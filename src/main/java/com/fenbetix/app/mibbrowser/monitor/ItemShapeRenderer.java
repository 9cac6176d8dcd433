/*
 * A JFreeChart renderer that draws each point as NORMAL_SHAPE when its NumericValue type is
 * NORMAL_VALUES and as UNAVAILABLE_SHAPE otherwise.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Shape;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * @see org.jfree.chart.renderer.xy.XYLineAndShapeRenderer
 * 
 */
class ItemShapeRenderer extends XYLineAndShapeRenderer
{
	final MonitorChartPanel chartPanel;
	
	ItemShapeRenderer(MonitorChartPanel chartPanel0)
	{
		chartPanel = chartPanel0;
	}

	public Shape getItemShape(int series, int item)
	{
		// The cast needs every value in the panel's _dataset series to be a NumericValue.
		NumericValue nv = ((NumericValue)chartPanel._dataset.getSeries(series).getValue(item));
		
		return nv.getType() == WatchConstants.NORMAL_VALUES ? MonitorChartPanel.NORMAL_SHAPE :
			MonitorChartPanel.UNAVAILABLE_SHAPE; 
	}
}
