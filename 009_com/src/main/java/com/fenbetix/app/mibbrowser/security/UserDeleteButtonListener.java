/*
 * Action listener that ignores the event and calls deleteUser on the owning helper each time an
 * action fires.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserDeleteButtonListener implements ActionListener {
    final TableLayoutHelper owner;

    UserDeleteButtonListener(TableLayoutHelper owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.deleteUser();
    }
}
