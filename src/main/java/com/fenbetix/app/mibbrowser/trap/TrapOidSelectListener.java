/*
 * Opens the rule edit dialog's trap selection dialog and, when it ends with OK, writes the
 * selected OID into the trap OID condition field. SaveRuleListener later reads that field into the
 * rule's conditions.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.dialogs.TrapSelectionDialog;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class TrapOidSelectListener implements ActionListener {
        final RuleEditDialog ruleEditDialog;
        TrapOidSelectListener(RuleEditDialog ruleEditDialog) {
            this.ruleEditDialog = ruleEditDialog;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // The selection dialog is created on first use and kept on the edit dialog for reuse,
            // including by SuppressionOidSelectListener.
            if (Rule.isUninitialized() && ruleEditDialog._mibBrowser == null) ruleEditDialog._mibBrowser = new TrapSelectionDialog();
            ruleEditDialog._mibBrowser.openForTrapSelection(MainFrame.getFrame());
            if(ruleEditDialog._mibBrowser.isOK()) {
                ruleEditDialog._snmpTrapOID.setText(ruleEditDialog._mibBrowser.getOID());
            }
        }
    }
