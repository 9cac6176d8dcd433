/*
 * Closes the owning settings dialog by disposing it, without saving anything here.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerCloseListener implements ActionListener {
    final SettingsDialog owner;

    OwnerCloseListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        this.owner.dispose();
    }
}
