/*
 * Validates the change-password dialog when OK is pressed and disposes it only on success. While
 * UsmUsersPanel.mode is 0, the trimmed old and new passwords must each reach 8 characters, agent
 * properties must be set, and ab.a must return true. Any failure returns with the dialog still
 * open, and the first three failures show an error message first.
 */
package com.fenbetix.app.mibbrowser.f;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ChangePasswordOkListener implements ActionListener {
    final ab dialog;

    ChangePasswordOkListener(ab dialog) {
        this.dialog = dialog;
    }

    
    public void actionPerformed(ActionEvent evt) {
    	ab temp = null;

    	int mode = UsmUsersPanel.mode;
		// The length is taken after trimming, so "  abcdefg " counts 7 and is refused.
		int len = dialog._oldPasswd.getText().trim().length();
		if(mode==0) {
	        if (len < 8) {
		    	JOptionPane.showMessageDialog(MainFrame.getFrame(),
						    	MibBrowserUtil.getString("Old password field cannot be empty"),
							    "Error", JOptionPane.ERROR_MESSAGE);
			    	return;
	        }
	    temp = dialog;
			if(mode==0) {
		        len = temp._newPasswd.getText().trim().length();
		    } 
	    	
	        if (len < 8)
	            {
	            JOptionPane.showMessageDialog(MainFrame.getFrame(),
	                MibBrowserUtil.getString("New password field is shorter than 8 characters."),
	                "Error", JOptionPane.ERROR_MESSAGE);
	            return;
	        }
			temp = dialog;
		}

	        if(mode==0) {
	        if (temp._agentProperties == null) {
		            JOptionPane.showMessageDialog(MainFrame.getFrame(),
		                MibBrowserUtil.getString("SNMPv3 parameters need to be configured."),
		                "Error", JOptionPane.ERROR_MESSAGE);
		            return;
		    }
		    
	        temp = dialog;
	}


        if(mode==0) {
	        // ab.a gets the dialog only after every earlier check has passed; a false result keeps
	        // the dialog open with no message from here.
	        if (!ab.a(temp)) {
	            return;
	        }
		}
		    dialog.dispose();
    }
}
