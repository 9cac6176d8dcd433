/*
 * Empties the source list model of the given TrapFilterDialog when its action fires, removing
 * every element at once.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAllListener implements ActionListener {
   private final TrapFilterDialog list;

   ClearAllListener(TrapFilterDialog list) {
      this.list = list;
   }

   public void actionPerformed(ActionEvent e) {
      TrapFilterDialog.getSourceListModel(this.list).removeAllElements();
   }
}
