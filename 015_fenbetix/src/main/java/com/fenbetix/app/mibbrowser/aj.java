/*
 * Action listener that calls dispose on its to owner for every action event, ignoring the event
 * itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class aj implements ActionListener {
    final to owner;

    aj(to to) {
        this.owner = to;
    }

    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
