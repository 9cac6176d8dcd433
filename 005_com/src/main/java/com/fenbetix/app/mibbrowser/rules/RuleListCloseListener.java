/*
 * Disposes the ManageRulesDialog it was built with on any action event, and changes no rule data.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleListCloseListener implements ActionListener {
   final ManageRulesDialog owner;

   RuleListCloseListener(ManageRulesDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.dispose();
   }
}
