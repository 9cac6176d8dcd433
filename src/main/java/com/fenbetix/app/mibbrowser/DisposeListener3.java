/*
 * Action listener that disposes the VariableBindingDialog passed in at construction, freeing that
 * window when it fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener3 implements ActionListener {
    
    final VariableBindingDialog d;
    
    DisposeListener3(VariableBindingDialog d) {
        this.d = d;
    }
    
    public void actionPerformed(ActionEvent e) {
        d.dispose();
    }
}
