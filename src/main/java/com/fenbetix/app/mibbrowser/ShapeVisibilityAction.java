/*
 * Check-box action that turns shape markers on or off for every series of the chart by setting the
 * renderer's base flag.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Toggles the visibility of the series shapes on the chart renderer.
 */
class ShapeVisibilityAction implements ActionListener {
    final JCheckBox showShape;
    final GraphPane graphPane;

    ShapeVisibilityAction(GraphPane graphPane, JCheckBox showShape) {
        this.graphPane = graphPane;
        this.showShape = showShape;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The plot's renderer must be an XYLineAndShapeRenderer; any other renderer makes this
        // cast throw ClassCastException.
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) graphPane._chartPanel.getChart().getXYPlot().getRenderer();
        renderer.setBaseShapesVisible(showShape.isSelected());
    }
}
