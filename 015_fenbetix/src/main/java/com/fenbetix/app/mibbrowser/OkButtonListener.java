/*
 * Confirms the user dialog. When MainFrame.z is 0, an empty username shows an error and leaves the
 * dialog open; otherwise the fields are stored through _trapProp.set, whose result becomes
 * _isChanged, _isOk is set and the dialog is disposed. With z non-zero it only disposes, leaving
 * _isOk as it was.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OkButtonListener implements ActionListener
{
    final wo owner;

    OkButtonListener(wo parent)
    {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        wo dialog = owner;
        if (MainFrame.z == 0) {
            if (owner._username.getText().equals("")) {
                JOptionPane.showMessageDialog(owner, "Username is required.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            owner._isChanged = owner._trapProp.set(owner._username.getText(), "", owner._auth.getSelectedItem().toString(), new String(owner._authPasswd.getPassword()), owner._priv.getSelectedItem().toString(), new String(owner._privPasswd.getPassword()), owner._securityLevel.getSelectedItem().toString());
            owner._isOk = true;
            dialog = owner;
        }

        dialog.dispose();
    }
}
