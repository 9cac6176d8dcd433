/*
 * Holds a MIB name and error text so that, when run, it can show a message over the main frame
 * saying the load failed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

class MibLoadErrorDialog implements Runnable {
   final String mibName;
   final String errorText;

   MibLoadErrorDialog(String mibName, String errorText) {
      this.mibName = mibName;
      this.errorText = errorText;
   }

	public void run() {
		// Message type 1 is JOptionPane's information message type.
		JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB (" + this.mibName + ") was not loaded successfully. Error:\n" + this.errorText, MibBrowserUtil.getString("Warning"), 1);
	}
}
