/*
 * Line-and-shape chart renderer that picks each point's marker from the NumericValue at that
 * series and item in the chart's dataset.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Shape;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

class ItemShapeRenderer extends XYLineAndShapeRenderer {
    final MonitorChartPane chart;

    ItemShapeRenderer(MonitorChartPane p) {
        super();
        chart = p;
    }

    public Shape getItemShape(int series, int item) {
        int type = ((NumericValue) MonitorChartPane.getDatasetOf(chart).getSeries(series)
                .getValue(item)).getType();

        // Type 0 gets the circle, and any other type gets the diamond.
        if (type != 0) {
            return MonitorChartPane.getDiamondShape();
        }

        return MonitorChartPane.getCircleShape();
    }
}
