/*
 * Runnable that shows a "MIB was not loaded successfully" message box built from a file name and a
 * text, titled with MibBrowserUtil's "Warning" string. It opens a Swing dialog, so it should run
 * on the event dispatch thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

class MibLoadWarningTask implements Runnable
  {
    final String fileName;
    final String text;

    MibLoadWarningTask(String fileName, String text)
    {
      this.fileName = fileName;
      this.text = text;
    }

    public void run()
    {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB (" + fileName
          + ") was not loaded successfully. Error:\n" + text,
          MibBrowserUtil.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
    }
  }
