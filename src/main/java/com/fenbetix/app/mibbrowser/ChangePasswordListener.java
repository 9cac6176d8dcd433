/*
 * Calls the security panel's changePassword once for every action event from its source; the event
 * object itself is never read.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangePasswordListener implements ActionListener {
    final SecurityPanel panel;

    ChangePasswordListener(SecurityPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.changePassword();
    }
}
