/*
 * Closes the owning RouterSettingsDialog by disposing it, with nothing saved or changed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener3 implements ActionListener {
    final RouterSettingsDialog owner;

    CloseDialogListener3(RouterSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.dispose();
    }
}
