/*
 * Chooses the marker drawn for each chart point from that point's status: a non-zero status gets
 * WatchChart's alert shape, zero gets the normal shape.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.Shape;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

// Referenced classes of package com.fenbetix.app.mibbrowser.watch:
//			WatchChart, ChartPoint

class ItemShapeRenderer extends XYLineAndShapeRenderer {
    ItemShapeRenderer(WatchChart chart) {
        this.owner = chart;
    }

    public Shape getItemShape(int series, int item) {
        // The point is looked up in the owning chart's dataset by series and item index and must
        // be a ChartPoint, or the cast fails.
        if (((ChartPoint) WatchChart.getDataset(this.owner).getSeries(series).getValue(item)).getStatus() != 0) {
            return WatchChart.getAlertShape();
        }
        return WatchChart.getNormalShape();
    }

    final WatchChart owner;
}
