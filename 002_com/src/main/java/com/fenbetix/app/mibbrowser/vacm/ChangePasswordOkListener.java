/*
 * Checks the SNMPv3 password dialog when OK is pressed, then either closes it or leaves it open
 * after an error message. When VacmPanel holds a key cache, the old and then the new password must
 * each have at least eight trimmed characters, and agent properties must be set before the
 * dialog's changePassword runs. If changePassword returns false, the dialog stays open.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ChangePasswordOkListener implements ActionListener
{
    final SnmpV3PasswordDialog dialog;
    
    ChangePasswordOkListener(SnmpV3PasswordDialog dialog)
    {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        Logger2[] keyCache = VacmPanel.getKeyCache();
        // The text is trimmed, so a password of only spaces counts as empty.
        int length = dialog._oldPasswd.getText().trim().length();
        
        if(keyCache != null)
        {
            if(length < 8)
            {
                JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("Old password field cannot be empty"), "Error", 0);
                return;
            }
            length = dialog._newPasswd.getText().trim().length();
        }
        
        if(length < 8)
        {
            JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("New password field is shorter than 8 characters."), "Error", 0);
            return;
        }
        
        if(keyCache != null)
        {
            if(dialog._agentProperties == null)
            {
                JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("SNMPv3 parameters need to be configured."), "Error", 0);
                return;
            }
            
            if(!dialog.changePassword())
                return;
        }
        
        dialog.dispose();
    }
}
