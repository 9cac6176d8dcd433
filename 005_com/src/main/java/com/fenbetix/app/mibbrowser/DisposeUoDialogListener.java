/*
 * Closes the UnloadMibsDialog passed to the constructor by calling dispose on it whenever the
 * action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("ALL")
class DisposeUoDialogListener implements ActionListener {
    final UnloadMibsDialog dialog;

    DisposeUoDialogListener(UnloadMibsDialog unloadMibsDialog) {
        this.dialog = unloadMibsDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.dispose();
    }
}
