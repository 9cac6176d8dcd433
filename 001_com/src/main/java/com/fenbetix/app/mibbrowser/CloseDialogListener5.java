/*
 * Action listener that disposes the SuffixDialog it was built with, releasing that window when it
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener5 implements ActionListener {
    
    final SuffixDialog win;
    
    CloseDialogListener5 (SuffixDialog win) {
        this.win = win;
    }
    
    public void actionPerformed(ActionEvent ev) {
        win.dispose();
    }
}
