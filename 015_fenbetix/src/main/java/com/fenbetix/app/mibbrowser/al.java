/*
 * Action listener that clears the collection returned by the static pp.c(), logging any exception
 * instead of propagating it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class al implements ActionListener {
    final pp owner;

    al(pp pp) {
        this.owner = pp;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            pp.c().clear();
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }
}
