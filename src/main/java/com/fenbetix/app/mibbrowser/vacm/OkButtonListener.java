package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * OK of the password dialog. The checks run in order and stop at the first failure, leaving the
 * dialog open: old and new passwords of at least 8 characters (trimmed) and configured SNMPv3
 * parameters. The dialog closes only when changePassword() succeeds.
 */
class OkButtonListener implements ActionListener {
    final PasswordChangeDialog dialog;

    OkButtonListener(PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dialog._oldPasswd.getText().trim().length() < 8) {
            JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("Old password field cannot be empty"), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (dialog._newPasswd.getText().trim().length() < 8) {
            JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("New password field is shorter than 8 characters."), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (dialog._agentProperties == null) {
            JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("SNMPv3 parameters need to be configured."), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!dialog.changePassword()) {
            return;
        }
        dialog.dispose();
    }
}
