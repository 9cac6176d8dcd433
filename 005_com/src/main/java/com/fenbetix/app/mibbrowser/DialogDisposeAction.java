/*
 * Accept listener for a SetDialog: with flowMode 0, it closes the dialog only after validateInput
 * passes, and it sets confirmed before dispose so that code reading the flag afterwards sees true.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogDisposeAction implements ActionListener {
   final SetDialog dialog;

   DialogDisposeAction(SetDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      if (MainFrame.flowMode == 0) {
         if (!SetDialog.validateInput(this.dialog)) {
            return;
         }

         this.dialog.confirmed = true;
      }

      this.dialog.dispose();
   }
}
