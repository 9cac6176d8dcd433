/*
 * Each time its action fires, calls the rule editor's updateSuppressionFieldsEnabled, so the
 * suppression fields are enabled or disabled to match the selection.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SuppressionSelectionListener implements ActionListener {
   final RuleEditorDialog dialog;

   SuppressionSelectionListener(RuleEditorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      this.dialog.updateSuppressionFieldsEnabled();
   }
}
