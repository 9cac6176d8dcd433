/*
 * Fills the rule condition's SNMP trap OID field, which SaveRuleListener reads as the trap OID
 * condition. The shared _mibBrowser is opened for trap selection, and its OID is copied only when
 * isOK is true.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.dialogs.TrapSelectionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectTrapOidListener implements ActionListener {
   final RuleEditorDialog dialog;

   SelectTrapOidListener(RuleEditorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      String flag = RuleEditorDialog.flowFlag();
      TrapSelectionDialog browser = this.dialog._mibBrowser;
      if (flag == null) {
         // Created on first use; the instance then stays on the dialog for later clicks and for
         // the suppression OID selector.
         if (browser == null) {
            this.dialog._mibBrowser = new TrapSelectionDialog();
         }

         this.dialog._mibBrowser.openForTrapSelection(MainFrame.getFrame());
         browser = this.dialog._mibBrowser;
      }

      if (!browser.isOK()) {
         return;
      }

      this.dialog._snmpTrapOID.setText(this.dialog._mibBrowser.getOID());
   }
}
