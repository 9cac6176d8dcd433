/*
 * Opens the license dialog that matches a request mode when the action fires. Mode 4, the revoke
 * request in LicenseRequestType, first asks for confirmation and stops on anything but Yes. Mode
 * 2, the long-term request, opens LongTermLicenseServerDialog, and other modes open
 * LicenseServerSettingDialog; the chosen dialog is centered on the main frame.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class LicenseRequestAction implements ActionListener {
   private int _requestMode = -1;

   public LicenseRequestAction(int requestMode) {
      this._requestMode = requestMode;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      Logger2[] states = LicenseServerDialogBase.getStates();
      int longTermMode = 4;
      if (states == null) {
         // Revoking the license needs the user's confirmation.
         if (this._requestMode == 4) {
            // Option type 0 is YES_NO_OPTION and a return of 0 is YES_OPTION, so choosing No or
            // closing the dialog (CLOSED_OPTION, -1) cancels the revoke.
            int answer = JOptionPane.showConfirmDialog(MainFrame.getFrame(), MibBrowserUtil.getString("revokeLicenseConfirm", "Do you really want to revoke the license?"), "Confirm", 0);
            if (answer != 0) {
               return;
            }
         }

         longTermMode = 2;
      }

      LicenseServerDialogBase dialog;
      if (this._requestMode == longTermMode) {
         dialog = new LongTermLicenseServerDialog(MainFrame.getFrame(), this._requestMode);
         if (states == null) {
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
            return;
         }
      }

      dialog = new LicenseServerSettingDialog(MainFrame.getFrame(), this._requestMode);
      SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
      dialog.setVisible(true);
   }
}
