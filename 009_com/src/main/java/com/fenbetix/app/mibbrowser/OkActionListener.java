/*
 * Disposes the ConfirmDialog only after its okPressed returns true and leaves it open otherwise;
 * when RuntimeState.getState() is non-null it closes without asking.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener{
    final ConfirmDialog this$0;
    OkActionListener(ConfirmDialog container){
        this$0 = container;
    }  
    
    public void actionPerformed(ActionEvent e)  {
    	if(RuntimeState.getState() != null || this$0.okPressed()){
        	this$0.dispose();
        }
    }
}
