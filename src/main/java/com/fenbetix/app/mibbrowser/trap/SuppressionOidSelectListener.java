/*
 * Opens the trap selection dialog kept on the rule edit dialog and, if it ends with OK, copies the
 * chosen OID into the suppression trap OID field. The _mibBrowser field is shared with
 * TrapOidSelectListener, so both listeners reuse one selection dialog object.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.dialogs.TrapSelectionDialog;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class SuppressionOidSelectListener implements ActionListener {
        final RuleEditDialog ruleEditDialog;
        SuppressionOidSelectListener(RuleEditDialog ruleEditDialog) {
            this.ruleEditDialog = ruleEditDialog;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // Reuses the TrapSelectionDialog stored on the edit dialog and creates it on first use.
            if (!Rule.isInitialized() && ruleEditDialog._mibBrowser == null) ruleEditDialog._mibBrowser = new TrapSelectionDialog();
            ruleEditDialog._mibBrowser.openForTrapSelection(MainFrame.getFrame());
            if(ruleEditDialog._mibBrowser.isOK()) {
                ruleEditDialog._suppressionTrapOID.setText(ruleEditDialog._mibBrowser.getOID());
            }
        }
    }
