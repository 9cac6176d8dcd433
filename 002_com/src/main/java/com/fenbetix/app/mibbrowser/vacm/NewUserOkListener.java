/*
 * Handles the OK button of the new-user dialog: a user name that is empty or only whitespace gets
 * an error box and leaves the dialog open, otherwise the dialog's _isOk flag is set and the dialog
 * is disposed.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class NewUserOkListener implements ActionListener {
    final NewUserDialog dialog;

    NewUserOkListener(NewUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // trim() makes a name of only spaces count as empty; _isOk is left unchanged in that case.
        // Message type 0 is JOptionPane.ERROR_MESSAGE.
        if (dialog._newUserName.getText().trim().length() < 1) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User name cannot be empty."), "Error", 0);
            return;
        }
        dialog._isOk = true;
        dialog.dispose();
    }
}
