package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

/**
 * Removes the graph data when the pane is closed.
 */
class CloseDataListener implements CloseListener {

    final GraphPane graphPane;

    CloseDataListener(GraphPane graphPane) {
        this.graphPane = graphPane;
    }

    @Override
    public void closeOperation(MouseEvent e) {
        // Called from the close control. The mouse event is not used.
        graphPane.removeData();
    }

}
