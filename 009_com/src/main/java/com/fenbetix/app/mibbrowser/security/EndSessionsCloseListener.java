/*
 * Close listener that responds to every close operation by calling endAllSessions on the owning
 * helper, leaving the mouse event unused.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.MouseEvent;

import com.fenbetix.util.CloseListener;

class EndSessionsCloseListener implements CloseListener {
    final TableLayoutHelper owner;

    EndSessionsCloseListener(TableLayoutHelper owner) {
        this.owner = owner;
    }

    @Override
    public void closeOperation(MouseEvent mouseEvent) {
        owner.endAllSessions();
    }
}
