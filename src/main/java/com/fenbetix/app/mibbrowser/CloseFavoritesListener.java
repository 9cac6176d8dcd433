/*
 * Closes and disposes the ExpressionSelectionDialog2 it was built with whenever its action fires;
 * this listener changes nothing else.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseFavoritesListener implements ActionListener {
   final ExpressionSelectionDialog2 owner;

   CloseFavoritesListener(ExpressionSelectionDialog2 owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.dispose();
   }
}
