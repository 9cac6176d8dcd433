/*
 * Action listener that hands every action event to exportCSV on its sq owner.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class am implements ActionListener {
    final sq owner;

    am(sq sq) {
        this.owner = sq;
    }

    public void actionPerformed(ActionEvent e) {
        owner.exportCSV();
    }
}
