/*
 * Action listener that ignores the event and calls changePassword on the owning helper with the
 * argument -1.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangePasswordListener implements ActionListener {
    final TableLayoutHelper owner;

    ChangePasswordListener(TableLayoutHelper owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.changePassword(-1);
    }
}
