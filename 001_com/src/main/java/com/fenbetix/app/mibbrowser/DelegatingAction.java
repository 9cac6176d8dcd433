/*
 * Forwards any action event to SnmpTableView.performAction for the table view it was built with;
 * the event itself is not used.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingAction implements ActionListener {
    final SnmpTableView owner;

    DelegatingAction(SnmpTableView owner) {
        this.owner = owner;
    }   //end DelegatingAction

    public void actionPerformed(ActionEvent e) {
        SnmpTableView.performAction(owner);
    }
}
