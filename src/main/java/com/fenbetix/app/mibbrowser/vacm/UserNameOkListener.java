/*
 * Checks the name typed into CloneUserDialog when OK is pressed, reading the dialog's _newUserName
 * and setting its _isOk field directly.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * OK handler of CloneUserDialog: it closes the dialog and marks it accepted only for a non-blank
 * name.
 */
class UserNameOkListener
  implements ActionListener
{
  final CloneUserDialog dialog;
  
  UserNameOkListener(CloneUserDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    int i = VacmPanel.getFlowKey();
    CloneUserDialog userNameDialog = this.dialog;
    // With a zero flow key the check is skipped, and the dialog is disposed without _isOk being
    // set.
    if (i != 0)
    {
      // trim() makes a name of only spaces count as empty, and the return keeps the dialog open so
      // the name can be corrected.
      if (userNameDialog._newUserName.getText().trim().length() < 1)
      {
        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("User name cannot be empty."), "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      this.dialog._isOk = true;
      userNameDialog = this.dialog;
    }
    userNameDialog.dispose();
  }
}
