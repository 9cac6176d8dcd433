/*
 * Runnable that reports a MIB file that failed to load, showing the file name and error text in a
 * dialog over the main frame; both strings are fixed at construction.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

class MibLoadWarningDialog implements Runnable {
   final String fileName;
   final String err;
   final MibTreeLoader loader;

   MibLoadWarningDialog(MibTreeLoader loader, String fileName, String err) {
      this.loader = loader;
      this.fileName = fileName;
      this.err = err;
   }

   @Override
   public void run() {
      // The error text goes on its own line below the file name.
      String msg = "MIB (" + this.fileName + ") was not loaded successfully. Error:\n" + this.err;
      // The title is the localized Warning string, but the dialog uses the information icon.
      JOptionPane.showMessageDialog(MainFrame.getFrame(), msg, MibBrowserUtil.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
   }
}
