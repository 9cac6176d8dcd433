/*
 * Handles OK in the user-name dialog. While UsmUsersPanel.mode is 0, a name that trims to empty
 * shows an error and leaves the dialog open; otherwise z.a(dialog, true) runs before the dialog is
 * disposed, and in other modes the dialog is disposed straight away.
 */
package com.fenbetix.app.mibbrowser.f;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class NewUserOkListener implements ActionListener {
     final z dialog;

    NewUserOkListener(z dialog) {
         this.dialog = dialog;
    }

    
    public void actionPerformed(ActionEvent evt) {
         int len = dialog._newUserName.getText().trim().length();

		if(UsmUsersPanel.mode==0) {
	        if (len < 1) {
	            JOptionPane.showMessageDialog(MainFrame.getFrame(),
	                   MibBrowserUtil.getString("User name cannot be empty."),
	                    "Error", JOptionPane.ERROR_MESSAGE);
	            return;
	        }
        
		z.a(dialog, true);
        }
	dialog.dispose();
    }
}
