/*
 * Has the rule editor recompute which suppression fields are enabled each time its action fires,
 * so enabling follows the current state of the controls.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SuppressionFieldsRefreshListener implements ActionListener {
   final RuleEditorDialog dialog;

   SuppressionFieldsRefreshListener(RuleEditorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      this.dialog.updateSuppressionFieldsEnabled();
   }
}
