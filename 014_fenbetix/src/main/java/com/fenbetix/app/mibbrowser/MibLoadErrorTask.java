/*
 * Runnable that shows a dialog over the main frame saying the named MIB failed to load, with the
 * error text on the next line.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

class MibLoadErrorTask
  implements Runnable
{
  final String mibName;
  final String errorMessage;
  final MibLoader owner;

  MibLoadErrorTask(MibLoader owner, String mibName, String errorMessage)
  {
    this.owner = owner;

    this.mibName = mibName;
    this.errorMessage = errorMessage;
  }

  public void run() {
    // Message type 1 is JOptionPane.INFORMATION_MESSAGE, and the title is the localized Warning
    // string.
    JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB (" + this.mibName + ") was not loaded successfully. Error:\n" + this.errorMessage, MibBrowserUtil.getString("Warning"), 1);
  }
}
