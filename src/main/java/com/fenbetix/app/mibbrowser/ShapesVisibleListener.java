/*
 * Keeps the chart's point markers in step with a check box: on each action it reads the box and
 * sets the renderer's base shapes visible to match.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

class ShapesVisibleListener implements ActionListener {
   final JCheckBox showShape;
   final GraphPane graphPane;

   ShapesVisibleListener(GraphPane graphPane,JCheckBox showShape) {
      this.graphPane = graphPane;
      this.showShape = showShape;
   }

   /**
    * The cast requires the plot's renderer to be an XYLineAndShapeRenderer; any other renderer
    * type throws ClassCastException.
    */
   public void actionPerformed(ActionEvent e) {
      ((XYLineAndShapeRenderer) graphPane._chartPanel.getChart().getXYPlot().getRenderer()).setBaseShapesVisible(showShape.isSelected());
}
}
