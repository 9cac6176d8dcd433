/*
 * Returns the search dialog to its first screen: main content pane, size SIZE_1 and the Find
 * button as default.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetFindDialogAction implements ActionListener {
   final MibTreeSearch search;

   ResetFindDialogAction(MibTreeSearch search) {
      this.search = search;
   }

   public void actionPerformed(ActionEvent e) {
      this.search.setContentPane(this.search._mainContentPane);
      this.search.setSize(MibTreeSearch.SIZE_1);
      this.search.getRootPane().setDefaultButton(this.search._findButton);
      // validate lays out the swapped-in pane before repaint draws it.
      this.search.validate();
      this.search.repaint();
   }
}
