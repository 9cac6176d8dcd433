/*
 * Opens the trap receiver settings dialog over the main frame when the action fires, and logs any
 * exception raised while the dialog is built.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameOpenListener implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    try {
      TrapReceiverSettingsDialog dlg = new TrapReceiverSettingsDialog(MainFrame.getFrame());
    }
    catch(Exception ex) {
      Logger2.error(ex);
    }
  }
}
