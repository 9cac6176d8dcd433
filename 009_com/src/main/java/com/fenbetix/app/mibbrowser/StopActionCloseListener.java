/*
 * Handles a panel close by calling stopAction on the action held in the panel's _action field, and
 * ignores the mouse event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

class StopActionCloseListener implements com.fenbetix.util.CloseListener {
    StopActionCloseListener(CloseablePanel className) {
        _className = className;
    }

    public void closeOperation(MouseEvent e) {
        _className._action.stopAction();
    }

    private CloseablePanel _className;
}
