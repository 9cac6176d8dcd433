/*
 * Shows license-server results as modal message dialogs over the main frame, titled "Floating
 * License Info". One overload displays text supplied by the caller with a given JOptionPane
 * message type. The other turns a LicenseResponseCode value into fixed English text.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import javax.swing.JOptionPane;

public class LicenseResponseMessages {
   public static void showResponseInfoDialog(String message, int messageType) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), message, "Floating License Info", messageType);
   }

   public static void showResponseInfoDialog(int responseCode) {
      // 0 is JOptionPane.ERROR_MESSAGE; only the success case switches to 1, INFORMATION_MESSAGE.
      int messageType = 0;
      Logger2[] states = LicenseServerDialogBase.getStates();
      String title = "Floating License Info";
      String message = null;
      // When getStates() returns null, each case stops after setting its text, and codes without a
      // case, such as 6 and 12, get "Unknow exception"; e.g. code 7 shows "Named user is in black
      // list" as an error.
      switch(responseCode) {
      case -1:
         message = "Server no response";
         if (states == null) {
            break;
         }
      case 0:
         message = "Requesting license succeeded";
         messageType = 1;
         if (states == null) {
            break;
         }
      case 1:
         message = "Product name not match";
         if (states == null) {
            break;
         }
      case 2:
         message = "No more license can be assign";
         if (states == null) {
            break;
         }
      case 3:
         message = "Invalid license";
         if (states == null) {
            break;
         }
      case 4:
         message = "Duplicate named user";
         if (states == null) {
            break;
         }
      case 5:
         message = "Named user not registered yet";
         if (states == null) {
            break;
         }
      case 7:
         message = "Named user is in black list";
         if (states == null) {
            break;
         }
      case 8:
         message = "Long-term license already exists";
         if (states == null) {
            break;
         }
      case 9:
         message = "License version not match";
         if (states == null) {
            break;
         }
      case 10:
         message = "Floating license server is not running";
         if (states == null) {
            break;
         }
      case 11:
         message = "Couldn't add named user who was just deleted.";
         if (states == null) {
            break;
         }
      default:
         message = "Unknow exception";
      }

      JOptionPane.showMessageDialog(MainFrame.getFrame(), message, title, messageType);
   }
}
