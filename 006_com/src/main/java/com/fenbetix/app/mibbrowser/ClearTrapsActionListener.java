/*
 * Empties the trap table model held by ConnectionManager when the action fires, and logs any
 * exception rather than letting it propagate.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTrapsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent a) {
        try {
            ConnectionManager.getTrapTableModel().clear();
        }catch(Exception e) {
            Logger2.error(e);
        }
    }
}
