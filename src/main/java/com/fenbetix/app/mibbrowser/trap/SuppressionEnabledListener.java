/*
 * Action listener that makes the rule edit dialog refresh the enabled state of its suppression
 * fields on each action event, the same call SuppressionIgnoreListener makes.
 */
package com.fenbetix.app.mibbrowser.trap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class SuppressionEnabledListener implements ActionListener {
        final RuleEditDialog ruleEditDialog;
        SuppressionEnabledListener(RuleEditDialog ruleEditDialog) {
            this.ruleEditDialog = ruleEditDialog;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            ruleEditDialog.updateSuppressionFieldsEnabled();
        }
    }
