/*
 * Disposes the AddressGroupDialog given at construction each time the action it listens to fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disposes the AddressGroup dialog.
 */
class DisposeListener implements ActionListener {
    final AddressGroupDialog dialog;

    DisposeListener(AddressGroupDialog ag) {
        dialog = ag;
    }

    public void actionPerformed(ActionEvent ev) {
        dialog.dispose();
    }
}
