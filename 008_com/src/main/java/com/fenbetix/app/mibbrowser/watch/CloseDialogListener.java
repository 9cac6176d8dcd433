/*
 * Button action that closes the SettingsDialog it was built with by calling dispose on it.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    final SettingsDialog dialog;

    CloseDialogListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }


}
