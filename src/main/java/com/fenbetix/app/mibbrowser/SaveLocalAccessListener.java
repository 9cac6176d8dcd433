/*
 * Calls the security panel's saveLocalAccess once for every action event from its source, without
 * reading the event object.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveLocalAccessListener implements ActionListener {
    final SecurityPanel panel;

    SaveLocalAccessListener(SecurityPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.saveLocalAccess();
    }
}
