/*
 * Validates the ChangePasswordDialog on OK and disposes it only if every check passes; each
 * failure shows an error and returns with the dialog open. The flow mode from MibBrowserUtil picks
 * the path: nonzero requires old and new passwords of at least 8 trimmed characters, non-null
 * _agentProperties and a true result from dialog.changePassword(); zero checks only that the old
 * password reaches 8 characters.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ChangePasswordOkListener implements ActionListener {
   final ChangePasswordDialog dialog;

   ChangePasswordOkListener(ChangePasswordDialog _this) {
		dialog = _this;
	}


   public void actionPerformed(ActionEvent e) {
		int i = MibBrowserUtil.getFlowMode();
		if (i != 0) {
        // Length is taken after trim, so "  abcdefg " (7 characters) is rejected.
        if (dialog._oldPasswd.getText().trim().length() < 8) {
            JOptionPane.showMessageDialog(dialog,
				        MibBrowserUtil.getString("Old password field cannot be empty"), "Error",
                									JOptionPane.ERROR_MESSAGE);
            return;
        }
		  if (i != 0) {
        if (dialog._newPasswd.getText().trim().length() < 8) {
          JOptionPane.showMessageDialog(dialog,
				MibBrowserUtil.getString("New password field is shorter than 8 characters."),
				"Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
		  }
        if (i != 0) {
            if (dialog._agentProperties == null) {
                JOptionPane.showMessageDialog(dialog,
				    MibBrowserUtil.getString("SNMPv3 parameters need to be configured."),
				    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
		  }
        if (i != 0) {
            // A false result from changePassword leaves the dialog open.
            if (!dialog.changePassword()) {
                return;
            }
		  }
		} else if (dialog._oldPasswd.getText().trim().length() < 8) {
          JOptionPane.showMessageDialog(dialog,
				MibBrowserUtil.getString("New password field is shorter than 8 characters."),
				"Error", JOptionPane.ERROR_MESSAGE);
            return;
		}
        dialog.dispose();
    }
}
