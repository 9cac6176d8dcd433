/*
 * Action that hides the graph pane's rows by passing FALSE to setRowsVisible.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the rows of the graph pane.
 */
class HideRowsAction implements ActionListener {
    final GraphPane graphPane;

    HideRowsAction(GraphPane GraphPane) {
        this.graphPane = GraphPane;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        graphPane.setRowsVisible(Boolean.FALSE);
    }
}
