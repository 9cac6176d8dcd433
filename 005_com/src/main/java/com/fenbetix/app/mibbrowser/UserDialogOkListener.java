/*
 * Commits the SearchPanel's user form. An empty username shows an error and leaves the dialog
 * open. Otherwise userInfo.set receives the form fields, its result is stored, confirmed is set
 * and the dialog closes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class UserDialogOkListener
  implements ActionListener
{
  final SearchPanel dialog;

  UserDialogOkListener(SearchPanel dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    if (this.dialog.usernameField.getText().equals("")) {
      JOptionPane.showMessageDialog(this.dialog, "Username is required.", "Error", 0);

      return;
    }
    // Each combo box needs a selected item, since calling toString on a null item throws; the
    // second argument is always empty.
    this.dialog.result = this.dialog.userInfo.set(this.dialog.usernameField.getText(), 
      "", 
      this.dialog.authProtocolBox.getSelectedItem().toString(), 
      new String(this.dialog.authPasswordField.getPassword()), 
      this.dialog.privProtocolBox.getSelectedItem().toString(), 
      new String(this.dialog.privPasswordField.getPassword()), 
      this.dialog.securityLevelBox.getSelectedItem().toString());
    this.dialog.confirmed = true;

    this.dialog.dispose();
  }
}
