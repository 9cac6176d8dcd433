package com.bratavik.server.reportschedule;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import net.sf.jasperreports.engine.JRAbstractSvgRenderer;

import org.jfree.chart.JFreeChart;

/**
 * Draws a chart into the area a report gives an image.
 */
public class CommonDrawableRenderer extends JRAbstractSvgRenderer implements Serializable {
    private JFreeChart _chart;

    public CommonDrawableRenderer(JFreeChart chart) {
        _chart = chart;
    }

    public void render(Graphics2D grphcs, Rectangle2D rctngl) {
        _chart.draw(grphcs, rctngl);
    }
}
