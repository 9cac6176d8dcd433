/*
 * Hides the graph pane's rows by calling setRowsVisible with FALSE; ShowRowsListener does the
 * reverse with TRUE.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideRowsListener implements ActionListener {
    final GraphPane graphPane;

    HideRowsListener(GraphPane graphPane) {
        this.graphPane = graphPane;
    }


    public void actionPerformed(ActionEvent e) {
        graphPane.setRowsVisible(Boolean.FALSE);

    }
}
