/*
 * Ends all sessions of its SnmpTableView when the close operation fires; the mouse event is not
 * used.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

class SessionCloseListener implements com.fenbetix.util.CloseListener {
    final SnmpTableView view;

    SessionCloseListener(SnmpTableView view) {
        this.view = view;
    }

    public void closeOperation(MouseEvent e) {
        this.view.endAllSessions();
    }
}
