/*
 * Forwards each action event it receives, unchanged, to fireAction on the titled panel given at
 * construction.
 */
package com.belvario;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate2 implements ActionListener {

    private final TitledPanel delegate;

    ActionDelegate2(TitledPanel delegate) {

        this.delegate = delegate;

    }

    public void actionPerformed(ActionEvent e) {

        delegate.fireAction(e);
    }
}
