/*
 * Opens a license dialog for the request mode given at construction when its menu item or button
 * fires, centred on the main frame.
 */
package com.fenbetix.app.mibbrowser.license;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class LicenseActionListener implements ActionListener {
   private int _requestMode = -1;

   public LicenseActionListener(int requestMode) {
      this._requestMode = requestMode;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      int[] guard = LicenseSettingDialog.getGuard();
      int mode = this._requestMode;
      int expected = 4;
      if (guard != null) {
         // Mode 4 first asks a yes/no question; answering No (JOptionPane.NO_OPTION, 1) cancels,
         // while Yes or closing the box goes on.
         if (this._requestMode == 4) {
            int confirm = JOptionPane.showConfirmDialog(
               MainFrame.getFrame(), MibBrowserUtil.getString("revokeLicenseConfirm", "Do you really want to revoke the license?"), "Confirm", 0
            );
            if (confirm == 1) {
               return;
            }
         }

         mode = this._requestMode;
         expected = 2;
      }

      LicenseSettingDialog dialog;
      // With the guard set, mode 2 opens the server setting dialog and returns; every other mode,
      // including a confirmed 4, reaches the floating license server dialog below.
      if (mode == expected) {
         dialog = new LicenseServerSettingDialog(MainFrame.getFrame(), this._requestMode);
         if (guard != null) {
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
            return;
         }
      }

      dialog = new FloatingLicenseServerDialog(MainFrame.getFrame(), this._requestMode);
      SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
      dialog.setVisible(true);
   }
}
