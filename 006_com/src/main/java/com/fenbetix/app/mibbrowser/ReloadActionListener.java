/*
 * Passes the owning window to DialogWindow.refreshOperation whenever the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {
    private final DialogWindow owner;

    ReloadActionListener(DialogWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        DialogWindow.refreshOperation(owner);
    }
}
