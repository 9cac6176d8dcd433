/*
 * Button listener that closes its CreateRowDialog by disposing it, without creating a row or
 * reading its fields.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissActionListener implements ActionListener {
    final CreateRowDialog owner;

    DismissActionListener(CreateRowDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
