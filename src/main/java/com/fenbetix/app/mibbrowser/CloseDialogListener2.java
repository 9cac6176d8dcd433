/*
 * Disposes the owning expression selection dialog when an action fires, releasing its window
 * without any other state change.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener2 implements ActionListener {
   final ExpressionSelectionDialog owner;

   CloseDialogListener2(ExpressionSelectionDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.dispose();
   }
}
