/*
 * Clears the data of the graph pane passed to the constructor each time the close operation fires
 * on a mouse event.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class CloseOperationListener2 implements CloseListener {

    final GraphPane graphPane;

    CloseOperationListener2(GraphPane graphPane) {
        this.graphPane = graphPane;
    }


    /**
     * Closing the graph pane discards its data.
     */
    public void closeOperation(MouseEvent pE) {
        graphPane.removeData();
    }

}
