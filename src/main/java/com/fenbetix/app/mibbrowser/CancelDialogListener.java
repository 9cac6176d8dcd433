/*
 * Disposes the given dialog when its cancel action fires; this listener changes nothing else.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CancelDialogListener implements ActionListener {

  CancelDialogListener(TrapSender sender, JDialog dialog) {
    this.sender = sender;
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
  private JDialog dialog;
  private TrapSender sender;
}
