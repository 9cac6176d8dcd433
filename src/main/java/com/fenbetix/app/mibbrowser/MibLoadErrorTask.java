/*
 * Runnable that shows a message box naming a MIB file that failed to load, with the error text.
 * run opens a Swing dialog, so it belongs on the event dispatch thread, for example through
 * SwingUtilities.invokeLater.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

class MibLoadErrorTask implements Runnable
  {
    final MibTreeLoader loader;
    final String fileName;
    final String error;

    MibLoadErrorTask(MibTreeLoader loader, String fileName, String msg)
    {
      this.loader = loader;
      this.fileName = fileName;
      this.error = msg;
    }

    public void run()
    {
      // The title comes from MibBrowserUtil's "Warning" string, while the icon type is
      // INFORMATION_MESSAGE.
      JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB (" + fileName
          + ") was not loaded successfully. Error:\n" + error,
          MibBrowserUtil.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
    }
  }
