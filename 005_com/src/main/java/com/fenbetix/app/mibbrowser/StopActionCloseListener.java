/*
 * Forwards a close-button mouse event to the object that the given holder's owner field refers to,
 * calling its stopAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

import com.fenbetix.util.CloseListener;

class StopActionCloseListener implements CloseListener {

    final CloseListenerHolder owner;

    StopActionCloseListener(CloseListenerHolder owner) {
        this.owner = owner;
    }

    public void closeOperation(MouseEvent e) {
        owner.owner.stopAction();
    }
}
