/*
 * Opens a TrapSenderDialog for the owning ConfigureActionsDialog, passing in the trap data
 * currently held by the owner's actions.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderListener implements ActionListener {

    final ConfigureActionsDialog owner;

    TrapSenderListener(ConfigureActionsDialog owner) {
        this.owner = owner;
    }

    /**
     * open TrapSender panel
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        TrapSenderDialog dialog = new TrapSenderDialog(this);
        dialog.showTrapSender(owner, true, owner._actions.getTrapData());
    }
}
