package com.bratavik.server.reportschedule;

import java.awt.Shape;
import java.io.Serializable;

import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.TimeSeries;
import org.jfree.util.ShapeUtilities;

/**
 * Line renderer of a report graph whose points show their result: a diamond for a normal value,
 * a cross for no response or an alarm, a triangle for an unavailable value.
 */
class Renderer extends StandardXYItemRenderer implements Serializable {
    private static final Shape NORMAL_SHAPE = ShapeUtilities.createDiamond(3);
    private static final Shape UNKNOWN_SHAPE = ShapeUtilities.createDownTriangle(3);
    private static final Shape ERROR_SHAPE = ShapeUtilities.createDiagonalCross(3, 1);

    /** The series plotted; its values are TimeSeriesItem.ValueWithState. */
    private TimeSeries _series;

    Renderer(TimeSeries series) {
        _series = series;
        setPlotLines(true);
        setBaseShapesVisible(true);
    }

    public Shape getItemShape(int series, int item) {
        TimeSeriesItem.ValueWithState value = (TimeSeriesItem.ValueWithState) _series.getValue(item);
        if (value.isUnavailable())
            return UNKNOWN_SHAPE;
        if (value.isNoResponse() || value.isAlarm())
            return ERROR_SHAPE;
        return NORMAL_SHAPE;
    }
}
