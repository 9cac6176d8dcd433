/*
 * Disposes the group selection dialog passed in at construction each time the action fires; it
 * changes no other state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelDialogListener implements ActionListener {
   final GroupSelectDialog dialog;

   CancelDialogListener(GroupSelectDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      dialog.dispose();
   }
}
