/*
 * Closes the tree search dialog given at construction by disposing it when the bound control
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogAction implements ActionListener {
   final MibTreeSearch search;

   CloseDialogAction(MibTreeSearch search) {
      this.search = search;
   }

   public void actionPerformed(ActionEvent e) {
      this.search.dispose();
   }
}
