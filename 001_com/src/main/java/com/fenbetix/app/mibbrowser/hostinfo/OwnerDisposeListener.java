/*
 * Saves through SettingsDialog.saveFrom using the owning dialog; this listener does not call
 * dispose itself.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerDisposeListener implements ActionListener {
    final SettingsDialog owner;

    OwnerDisposeListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        SettingsDialog.saveFrom(this.owner);
    }
}
