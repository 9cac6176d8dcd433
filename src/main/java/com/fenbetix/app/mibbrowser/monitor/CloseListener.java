/*
 * Disposes the owning ConfigureActionsDialog whenever it fires; unlike OkCloseListener, it never
 * calls ok() first.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {

    final ConfigureActionsDialog owner;

    CloseListener(ConfigureActionsDialog owner) {
        this.owner = owner;
    }

    /**
     * close dialog
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
