/*
 * Closes and releases the SuffixDialog given at construction whenever the component it listens to
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener2 implements ActionListener {
    private final SuffixDialog dialog;
    
    CloseActionListener2(SuffixDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
}
