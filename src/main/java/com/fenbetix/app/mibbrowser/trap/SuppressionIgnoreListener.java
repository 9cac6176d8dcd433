/*
 * Action listener that makes the rule edit dialog refresh which suppression fields are enabled on
 * each action event, sharing that logic with SuppressionEnabledListener.
 */
package com.fenbetix.app.mibbrowser.trap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class SuppressionIgnoreListener implements ActionListener {
        final RuleEditDialog ruleEditDialog;

        SuppressionIgnoreListener(RuleEditDialog ruleEditDialog) {
            this.ruleEditDialog = ruleEditDialog;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            ruleEditDialog.updateSuppressionFieldsEnabled();
        }
    }
