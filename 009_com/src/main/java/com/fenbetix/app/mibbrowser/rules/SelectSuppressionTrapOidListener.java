/*
 * Opens a trap selection browser and, if the user confirms, copies the chosen trap OID into the
 * suppression trap OID field. The browser is created once and kept in the dialog's _mibBrowser.
 * That one instance is reused on later clicks and shared with the condition's trap OID selector.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.dialogs.TrapSelectionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectSuppressionTrapOidListener implements ActionListener {
   final RuleEditorDialog dialog;

   SelectSuppressionTrapOidListener(RuleEditorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      String flag = RuleEditorDialog.flowFlag();
      TrapSelectionDialog browser = this.dialog._mibBrowser;
      if (flag == null) {
         if (browser == null) {
            this.dialog._mibBrowser = new TrapSelectionDialog();
         }

         this.dialog._mibBrowser.openForTrapSelection(MainFrame.getFrame());
         browser = this.dialog._mibBrowser;
      }

      // When isOK is false, the field keeps its current text.
      if (!browser.isOK()) {
         return;
      }

      this.dialog._suppressionTrapOID.setText(this.dialog._mibBrowser.getOID());
   }
}
