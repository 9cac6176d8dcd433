/*
 * Handles OK in NewUserDialog: it refuses an empty or blank user name and otherwise marks the
 * dialog as accepted and closes it.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OkActionListener
implements ActionListener {
    final NewUserDialog dialog;

    OkActionListener(NewUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String[] stringTable = VacmPanel.getStringTable();
        if (stringTable != null) {
            // Names made only of spaces count as empty; the dialog then stays open for correction.
            if (this.dialog._newUserName.getText().trim().length() < 1) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User name cannot be empty."), "Error", 0);
                return;
            }
            // _isOk is set before dispose, so it is already true once the dialog closes.
            this.dialog._isOk = true;
        }
        this.dialog.dispose();
    }
}
