/*
 * Shifts the owner's first index by a fixed step and then asks the owner to rebuild its menu.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepIndexListener implements ActionListener {
   int increment;
   final MenuBarOwner owner;

   StepIndexListener(MenuBarOwner owner, int increment) {
      this.owner = owner;
      this.increment = increment;
   }

   public void actionPerformed(ActionEvent e) {
      // No range check happens here; for example, firstIndex 20 with increment -10 becomes 10
      // before refreshMenu runs.
      this.owner.firstIndex += this.increment;
      this.owner.refreshMenu();
   }
}
