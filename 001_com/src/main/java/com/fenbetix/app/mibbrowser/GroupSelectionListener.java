/*
 * Relays each list selection change to the static SnmpTableView.selectionChanged for the panel
 * given at construction, ignoring the event's details.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class GroupSelectionListener implements ListSelectionListener {
    final SnmpTableView panel;

    GroupSelectionListener(SnmpTableView panel) {
        this.panel = panel;
    }

    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        SnmpTableView.selectionChanged(panel);
    }
}
