/*
 * Forwards a button action to SnmpTablePanel.runCreateRow for the panel given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseActionListener implements ActionListener {
    private final SnmpTablePanel owner;

    BrowseActionListener(SnmpTablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        SnmpTablePanel.runCreateRow(owner);
    }
}
