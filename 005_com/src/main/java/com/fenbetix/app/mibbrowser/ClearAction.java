/*
 * Action listener that empties the shared trap table model held by AppContext; any exception
 * thrown by clear is logged through Logger2 and then swallowed.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAction implements ActionListener {
   final ActionOwner owner;

   ClearAction(ActionOwner owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      try {
         AppContext.getTrapTableModel().clear();
      } catch (Exception ex) {
         Logger2.error(ex);
      }

   }
}
