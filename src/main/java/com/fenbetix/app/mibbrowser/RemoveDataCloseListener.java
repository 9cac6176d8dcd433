/*
 * Close listener for a graph pane: a close click calls removeData on the pane it was built with.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class RemoveDataCloseListener implements CloseListener {
    final GraphPane view;

    RemoveDataCloseListener(GraphPane view) {
        this.view = view;
    }   //end RemoveDataCloseListener

    public void closeOperation(MouseEvent e)
    {
        view.removeData();
    }
}
