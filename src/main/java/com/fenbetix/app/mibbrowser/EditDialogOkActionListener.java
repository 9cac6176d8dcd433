/*
 * Handles the dialog's OK: with mode code zero it calls add for a new binding or modify for an
 * edited one, and closes the dialog only when that call returns true, otherwise leaving it open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditDialogOkActionListener implements ActionListener {
   final VariableBindingDialog dialog;

   EditDialogOkActionListener(VariableBindingDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      int mode = BuildMode.getModeCode();
      boolean result = this.dialog._isEdit;
      if(mode == 0) {
         if(!result) {
            result = this.dialog.add();
            if(mode == 0) {
               if(result) {
                  this.dialog.dispose();
                  if(mode == 0) {
                     return;
                  }
               }

               result = this.dialog._isEdit;
            }
         } else {
            result = this.dialog._isEdit;
         }
      }

      // With a nonzero mode code neither add nor modify runs: an edit dialog is just closed and an
      // add dialog stays open.
      if(mode == 0) {
         if(!result) {
            return;
         }

         if(mode != 0) {
            this.dialog.dispose();
            return;
         }

         result = this.dialog.modify();
      }

      if(!result) {
         return;
      }

      this.dialog.dispose();
   }
}
