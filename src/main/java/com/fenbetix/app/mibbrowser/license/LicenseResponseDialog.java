/*
 * Turns floating license server results into message boxes on the main frame: one overload shows a
 * given text, the other maps a numeric response code to a fixed description and icon.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;

import javax.swing.JOptionPane;

public class LicenseResponseDialog {
   public static void showResponseInfoDialog(String response, int messageType) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), response, "Floating License Info", messageType);
   }

   /**
    * messageType holds JOptionPane constants: 0 is ERROR_MESSAGE, kept for every code but 0, and 1
    * is INFORMATION_MESSAGE, set only for success.
    */
   public static void showResponseInfoDialog(int responseCode) {
      String resultDesc = "";
      int messageType = 0;
      int[] guard = LicenseSettingDialog.getGuard();
      String title = "Floating License Info";
      // With the guard set, each case sets its text and breaks, so code 2 shows "No more license
      // can be assign".
      switch(responseCode) {
         case -1:
            resultDesc = "Server no response";
            if (guard != null) {
               break;
            }
         case 0:
            resultDesc = "Requesting license succeeded";
            messageType = 1;
            if (guard != null) {
               break;
            }
         case 1:
            resultDesc = "Product name not match";
            if (guard != null) {
               break;
            }
         case 2:
            resultDesc = "No more license can be assign";
            if (guard != null) {
               break;
            }
         case 3:
            resultDesc = "Invalid license";
            if (guard != null) {
               break;
            }
         case 4:
            resultDesc = "Duplicate named user";
            if (guard != null) {
               break;
            }
         case 5:
            resultDesc = "Named user not registered yet";
            if (guard != null) {
               break;
            }
         case 7:
            resultDesc = "Named user is in black list";
            if (guard != null) {
               break;
            }
         case 8:
            resultDesc = "Long-term license already exists";
            if (guard != null) {
               break;
            }
         case 9:
            resultDesc = "License version not match";
            if (guard != null) {
               break;
            }
         case 10:
            resultDesc = "Floating license server is not running";
            if (guard != null) {
               break;
            }
         case 11:
            resultDesc = "Couldn't add named user who was just deleted.";
            if (guard != null) {
               break;
            }
         // Any code without a case, such as 6, 12 or -2, ends here with the error icon.
         default:
            resultDesc = "Unknow exception";
      }

      JOptionPane.showMessageDialog(MainFrame.getFrame(), resultDesc, title, messageType);
   }
}
