/*
 * Closes the unload-MIB dialog by disposing it when the action fires, with no other effect.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeAction implements ActionListener {
    final UnloadMibDialog dialog;

    DisposeAction(UnloadMibDialog dialog) {
        this.dialog = dialog;
    }   //end DisposeAction

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
