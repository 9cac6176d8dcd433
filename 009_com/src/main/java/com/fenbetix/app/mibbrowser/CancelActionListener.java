/*
 * Disposes the ConfirmDialog it was built with whenever its action fires, without checking
 * anything in the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener{
    final ConfirmDialog this$0;
    CancelActionListener(ConfirmDialog container){
        this$0 = container;
    }  
    
    public void actionPerformed(ActionEvent e)  {
        this$0.dispose();
    }
}
