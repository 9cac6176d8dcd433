/*
 * Confirms the owning ConfigureActionsDialog when fired. The dialog is disposed only if its ok()
 * returns true, so a false result leaves it open.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkCloseListener implements ActionListener {

    final ConfigureActionsDialog owner;

    OkCloseListener(ConfigureActionsDialog owner) {
        this.owner = owner;
    }

    /**
     * set actions and close dialog
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.ok()) {
            owner.dispose();
        }
    }
}
