/*
 * Disposes the rule list dialog it was built with whenever its action fires, which releases that
 * window's resources.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseRuleListDialogListener implements ActionListener {
   final RuleListDialog dialog;

   CloseRuleListDialogListener(RuleListDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      this.dialog.dispose();
   }
}
