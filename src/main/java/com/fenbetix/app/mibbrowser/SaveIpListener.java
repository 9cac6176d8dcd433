/*
 * Calls the security panel's saveAllowedIpAddresses once for every action event from its source,
 * without reading the event object.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveIpListener implements ActionListener {
    final SecurityPanel panel;

    SaveIpListener(SecurityPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.saveAllowedIpAddresses();
    }
}
