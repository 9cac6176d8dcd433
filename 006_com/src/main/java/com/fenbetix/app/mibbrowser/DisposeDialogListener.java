/*
 * Closes a ParentFrame dialog from a button. When MainFrame.controlFlag is 0, the dialog must
 * first pass ParentFrame.checkInput and is then marked confirmed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeDialogListener implements ActionListener {
   private final ParentFrame dialog;

   DisposeDialogListener(ParentFrame dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      ParentFrame target = this.dialog;
      if (MainFrame.controlFlag == 0) {
         // A failed check returns without disposing, so the dialog stays open and confirmed is
         // left unchanged.
         if (!ParentFrame.checkInput(target)) {
            return;
         }

         this.dialog.confirmed = true;
         target = this.dialog;
      }

      target.dispose();
   }
}
