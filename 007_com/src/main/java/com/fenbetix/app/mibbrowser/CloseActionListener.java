/*
 * Button listener that closes its UnloadMibDialog by disposing it; it does no other work on the
 * dialog's state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
    final UnloadMibDialog owner;

    CloseActionListener(UnloadMibDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
