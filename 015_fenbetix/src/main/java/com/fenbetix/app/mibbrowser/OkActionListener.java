/*
 * Action handler that sets _isOk on its to owner and disposes it, but only when to.a(owner)
 * returns true; otherwise it does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final to owner;

    OkActionListener(to owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (to.a(owner)) {
            owner._isOk = true;
            owner.dispose();
        }
    }
}
