/*
 * Action listener of the rule edit dialog that builds a TrapSenderDialog, passing itself in, and
 * shows it over the edit dialog.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.TrapSender;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class ShowTrapSenderListener implements ActionListener {
        /**
         * TrapSenderOkListener reaches this edit dialog through the trap sender's showListener to
         * store new trap data on it.
         */
        final RuleEditDialog ruleEditDialog;

        ShowTrapSenderListener(RuleEditDialog ruleEditDialog) {
            this.ruleEditDialog = ruleEditDialog;
        }

        // Opens the trap sender, preloaded with the rule's trap data if there is any
        public void actionPerformed(ActionEvent e) {
            
            TrapSenderDialog trapSender = new TrapSenderDialog(this);

            // The order matters here: _rule is tested for null before getActions is called on it.
            if(Rule.isUninitialized() && (ruleEditDialog._rule == null || ruleEditDialog._rule.getActions() == null)) {

            trapSender.showTrapSender(ruleEditDialog, true, null);
            }else{
                trapSender.showTrapSender(ruleEditDialog, true, ruleEditDialog._rule.getActions().getTrapData());
            }
        }
    }
