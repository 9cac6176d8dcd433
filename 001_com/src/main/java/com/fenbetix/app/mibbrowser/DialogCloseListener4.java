/*
 * Handles the OK action of an UnloadMibDialog: it marks the dialog as confirmed, runs the unload
 * through the dialog's static helper, then disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener4 implements ActionListener {
  final UnloadMibDialog dialog;
  DialogCloseListener4(final UnloadMibDialog dialog) {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt) {
    UnloadMibDialog.setOk(dialog, true);
    UnloadMibDialog.doUnload(dialog);
    dialog.dispose();
  }
}
