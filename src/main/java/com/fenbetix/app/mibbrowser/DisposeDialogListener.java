/*
 * Closes the dialog it was built with by disposing it whenever the attached button or action
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DisposeDialogListener implements ActionListener {
  final JDialog dialog;

  DisposeDialogListener(JDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
