/*
 * Closes and releases the AddSnmpV3TrapSenderDialog given at construction whenever the component
 * it listens to fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener2 implements ActionListener {
    private final AddSnmpV3TrapSenderDialog dialog;
    
    DisposeActionListener2(AddSnmpV3TrapSenderDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
}
