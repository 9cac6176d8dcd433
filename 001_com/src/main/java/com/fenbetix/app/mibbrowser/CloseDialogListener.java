/*
 * Action listener that disposes the Address Groups dialog it was built with; that dialog wires it
 * to its Cancel button.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
  final AddressGroupsDialog dialog;

  CloseDialogListener(AddressGroupsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
