/*
 * Handles Cancel in AddRuleDialog: it clears the dialog's rule so getRule() returns null, then
 * closes the dialog.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelRuleListener implements ActionListener {
   final AddRuleDialog owner;

   CancelRuleListener(AddRuleDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.rule = null;
      this.owner.dispose();
   }
}
