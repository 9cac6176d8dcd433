/*
 * Shows or hides the point markers of a chart's line plot to match a checkbox: on each action, the
 * box's selected state becomes the plot renderer's base shape visibility.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

class ChartMarkerToggleListener implements ActionListener {
    final JCheckBox markerBox;
    final ChartPanel2 chartPanel;

    ChartMarkerToggleListener(ChartPanel2 chartPanel, JCheckBox markerBox) {
        this.chartPanel = chartPanel;
        this.markerBox = markerBox;
    }

    /**
     * The cast requires the plot's renderer to be an XYLineAndShapeRenderer; any other type throws
     * ClassCastException.
     */
    public void actionPerformed(ActionEvent e) {
        ((XYLineAndShapeRenderer) this.chartPanel.chart.getChart().getXYPlot().getRenderer()).setBaseShapesVisible(this.markerBox.isSelected());
    }

}
