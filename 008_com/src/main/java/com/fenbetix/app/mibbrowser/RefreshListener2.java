/*
 * Action handler that calls refresh on its TablePanel for every event, ignoring the event's source
 * and command.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener2 implements ActionListener {
    final TablePanel owner;

    RefreshListener2(TablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.refresh();
    }

}
