/*
 * Turns each action event it receives into a makeFloating call on the DockablePanel it was built
 * with.
 */
package com.belvario;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener {
    private final DockablePanel owner;

    ActionDelegate(DockablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
        owner.makeFloating();
    }
}
