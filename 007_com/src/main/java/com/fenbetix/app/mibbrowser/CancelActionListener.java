/*
 * Button listener that closes its VariableBindingDialog by disposing it, discarding any input
 * without saving it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    final VariableBindingDialog owner;

    CancelActionListener(VariableBindingDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
