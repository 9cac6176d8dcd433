/*
 * Checks the change-password form before acting. Both password fields, once trimmed, must have at
 * least 8 characters, and agent properties must be set. Each failed check shows an error and
 * stops. The dialog is disposed only when changePassword returns true.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ChangePasswordListener implements ActionListener
{
  ChangePasswordListener(ChangePasswordDialog entry)
  {
    changePasswordDialog = entry;
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    if (changePasswordDialog._oldPasswd.getText().trim().length() < 8)
    {
      // Message type 0 is JOptionPane.ERROR_MESSAGE.
      JOptionPane.showMessageDialog(changePasswordDialog, 
        MibBrowserUtil.getString("Old password field cannot be empty"), "Error", 0);
      
      return;
    }
    

    if (changePasswordDialog._newPasswd.getText().trim().length() < 8)
    {
      JOptionPane.showMessageDialog(changePasswordDialog, 
        MibBrowserUtil.getString("New password field is shorter than 8 characters."), "Error", 0);
      
      return;
    }
    

    if (changePasswordDialog._agentProperties == null)
    {
      JOptionPane.showMessageDialog(changePasswordDialog, 
        MibBrowserUtil.getString("SNMPv3 parameters need to be configured."), "Error", 0);
      

      return;
    }
    


    // A false result keeps the dialog open with the values the user entered.
    if (!changePasswordDialog.changePassword()) {
      return;
    }
    changePasswordDialog.dispose();
  }
  
  final ChangePasswordDialog changePasswordDialog;
}
