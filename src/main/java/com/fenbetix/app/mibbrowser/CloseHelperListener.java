/*
 * Disposes the BookmarksDialog passed at construction whenever the component this listener is
 * attached to fires an action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseHelperListener implements ActionListener {
   final BookmarksDialog owner;

   CloseHelperListener(BookmarksDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.dispose();
   }
}
