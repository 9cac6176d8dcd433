/*
 * Makes the graph pane's rows visible by calling setRowsVisible with TRUE; HideRowsListener passes
 * FALSE.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowRowsListener implements ActionListener {

    final GraphPane graphPane;

    ShowRowsListener(GraphPane graphPane) {
        this.graphPane = graphPane;
    }


    public void actionPerformed(ActionEvent e) {
        graphPane.setRowsVisible(Boolean.TRUE);
    }
}
