/*
 * Action that shows the graph pane's rows by passing TRUE to setRowsVisible.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the rows of the graph pane visible.
 */
class ShowRowsAction implements ActionListener {
    final GraphPane graphPane;

    ShowRowsAction(GraphPane GraphPane) {
        this.graphPane = GraphPane;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        graphPane.setRowsVisible(Boolean.TRUE);
    }
}
