/*
 * Turns a Swing action event into a call to the held ActionTarget's performAction; the event
 * itself is not looked at.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionTargetListener
implements ActionListener {
    final ActionTarget target;

    ActionTargetListener(ActionTarget actionTarget) {
        this.target = actionTarget;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.target.performAction();
    }
}
