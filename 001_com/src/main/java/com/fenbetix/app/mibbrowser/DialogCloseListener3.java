/*
 * Disposes the new-row dialog only when NewRowDialog.isValidInput accepts its contents; otherwise
 * the dialog stays open for correction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener3 implements ActionListener {
    DialogCloseListener3(NewRowDialog dialog) {
	  this.dialog = dialog;
    }
	
    public void actionPerformed(ActionEvent ev) {
      if(NewRowDialog.isValidInput(dialog))
    	  dialog.dispose();
	}
	
	final NewRowDialog dialog;
}
