/*
 * Listener that disposes a CreateRowDialog; when MainFrame.flowMode is 0, the dialog closes only
 * if CreateRowDialog.validateInput accepts its input, and otherwise it stays open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogAction2 implements ActionListener {
   final CreateRowDialog dialog;

   CloseDialogAction2(CreateRowDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      if (MainFrame.flowMode != 0 || CreateRowDialog.validateInput(this.dialog)) {
         this.dialog.dispose();
      }
   }
}
