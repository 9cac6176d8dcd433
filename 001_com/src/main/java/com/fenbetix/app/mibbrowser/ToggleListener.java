/*
 * Toggles the owning ClosableDialog: deactivates it if ClosableDialog.isActive reports it active,
 * otherwise activates it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
    final ClosableDialog owner;

    ToggleListener(ClosableDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (ClosableDialog.isActive(owner))
            ClosableDialog.deactivate(owner);
        else
            ClosableDialog.activate(owner);
    }
}
