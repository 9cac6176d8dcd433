/*
 * Action listener that ignores the event and calls deleteUser on the owning helper, the same call
 * as the button listener.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserDeleteMenuListener implements ActionListener {
    final TableLayoutHelper owner;

    UserDeleteMenuListener(TableLayoutHelper owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.deleteUser();
    }
}
