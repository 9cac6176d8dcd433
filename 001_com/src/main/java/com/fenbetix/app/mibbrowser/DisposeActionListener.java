/*
 * Closes the owning SnmpSetDialog on any action, with no validation and without setting its
 * confirmed flag.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener implements ActionListener {
    final SnmpSetDialog owner;

    DisposeActionListener(SnmpSetDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.dispose();
    }
}
