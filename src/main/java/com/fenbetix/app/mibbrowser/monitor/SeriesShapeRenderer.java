/*
 * Picks each chart point's marker from the data behind it: the renderer keeps the chart panel
 * given at construction and, for each series and item, reads that panel's dataset value to choose
 * between two shared shapes.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Shape;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

class SeriesShapeRenderer extends XYLineAndShapeRenderer
{

    /**
     * Only type 0x30 gets the normal shape. Every other type draws the unavailable shape.
     */
    public Shape getItemShape(int series, int item)
    {
        // Every dataset value must be a MonitorNumber, or this cast throws ClassCastException
        // during drawing.
        MonitorNumber number =
            (MonitorNumber)chartPanel._dataset.getSeries(series).getValue(item);
        return (number.getType() != WatchConstants.NORMAL_VALUES
                ? MonitorChartPanel.UNAVAILABLE_SHAPE
                : MonitorChartPanel.NORMAL_SHAPE);
    }

    SeriesShapeRenderer(MonitorChartPanel monitorchartpanel)
    {
        super();
        chartPanel = monitorchartpanel;
    }

    final MonitorChartPanel chartPanel;
}
