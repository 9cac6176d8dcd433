/*
 * Validates the change-password dialog on OK. An empty old password, or a new password under eight
 * characters, shows an error and keeps the dialog open; otherwise the change is applied and the
 * dialog is closed.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ChangePasswordOkListener implements ActionListener {
   private final ChangePasswordDialog dialog;

   ChangePasswordOkListener(ChangePasswordDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      int state = UsmUsersPanel.state;
      // Trimming makes a field that holds only spaces count as empty.
      int length = this.dialog.oldPasswordField.getText().trim().length();
      if (state == 0) {
         if (length == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
               MibBrowserUtil.getString("Old password field can not be empty."), "Error", 0
            );
            return;
         }

         length = this.dialog.newPasswordField.getText().trim().length();
      }

      // A trimmed new password of 7 characters is rejected; one of 8 is accepted.
      if (length < 8) {
         JOptionPane.showMessageDialog(
            MainFrame.getFrame(), MibBrowserUtil.getString("New password field is shorter than 8 characters."), "Error", 0
         );
      } else {
         ChangePasswordDialog.applyPasswordChange(this.dialog);
         this.dialog.dispose();
      }
   }
}
