/*
 * Action handler that closes the object returned by the static pp.b() when there is one; any
 * exception from the close is logged, not passed on.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {

    final pp owner;

    CloseActionListener(pp owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        try {
            if (pp.b()!= null) {
                pp.b().close();
            }
        }catch(Exception e) {
            Logger2.error(e);
        }
    }
}
