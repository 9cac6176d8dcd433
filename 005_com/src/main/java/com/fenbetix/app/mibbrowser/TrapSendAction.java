/*
 * Action that sends a trap only after TrapSender.validateInput accepts the sender's input. It then
 * shows the destination in the sender's status label and starts a ClearTextThread given this
 * action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class TrapSendAction extends AbstractAction {
    final TrapSender sender;

    TrapSendAction(TrapSender sender, String name, Icon icon) {
        super(name, icon);
        this.sender = sender;
    }

    public void actionPerformed(ActionEvent event) {
        if (TrapSender.validateInput(this.sender, true)) {
            TrapSender.sendTrap(this.sender);
            TrapSender.getStatusLabel(this.sender).setText("<html><i>Trap has been sent to " + TrapSender.getDestination() + "</i></html>");
            (new ClearTextThread(this)).start();
        }

    }
}
