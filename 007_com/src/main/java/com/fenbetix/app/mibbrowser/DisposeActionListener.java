/*
 * Disposes the OwnerDialog given at construction whenever it receives an action event, whatever
 * the event's source.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener
implements ActionListener {
    final OwnerDialog owner;

    DisposeActionListener(OwnerDialog ownerDialog) {
        this.owner = ownerDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.dispose();
    }
}
