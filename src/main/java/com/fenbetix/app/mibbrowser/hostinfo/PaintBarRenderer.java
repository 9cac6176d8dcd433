/*
 * Colors bars by category position instead of by series.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer;

public class PaintBarRenderer extends BarRenderer
{
    private Paint[] paints;

    public PaintBarRenderer(Paint[] paints)
    {
        this.paints = paints;
    }

    public Paint getItemPaint(int row, int column)
    {
        // With three paints, column 4 gets paints[1]; the row is ignored.
        return paints[column % paints.length];
    }
}
