/*
 * Edits the single selected rule by opening a RuleEditDialog on it. If that dialog yields a rule,
 * the new rule replaces the old one at the same index in the dialog's rule vector and in the list
 * model, and it is also passed to RuleStore.updateRule.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

    class EditRuleListener implements ActionListener {
        final TrapRulesDialog rulesDialog;
        final JList ruleList;

        EditRuleListener(TrapRulesDialog rulesDialog, JList ruleList) {
            this.rulesDialog = rulesDialog;
            this.ruleList = ruleList;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // This value is the list row index, and it also serves as the rule's position in the
            // rules vector.
            int selectedRuleId = ruleList.getSelectedIndex();

            if (selectedRuleId < 0) {
                JOptionPane.showMessageDialog(rulesDialog,
                        "One row must be selected.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            else {
                Rule rule = rulesDialog._rules.get(selectedRuleId);
                RuleEditDialog ruleEditDialog = new RuleEditDialog(
                        MainFrame.getFrame(), rule);
                SwingUtils.centerOnFrame(MainFrame.getFrame(), ruleEditDialog);
                ruleEditDialog.setVisible(true);
                Rule newRule = ruleEditDialog.getRule();
                if(Rule.isInitialized() || newRule == null) return;
                // Removing and then inserting at the same index replaces the rule in place, which
                // keeps the vector order equal to the list order.
                rulesDialog._rules.removeElementAt(selectedRuleId);
                rulesDialog._rules.insertElementAt(newRule, selectedRuleId);
                RuleStore.updateRule(newRule);

                DefaultListModel model = (DefaultListModel) ruleList.getModel();
                // The model row is replaced with the Rule object itself, whereas TrapRulesDialog
                // filled the list with rule names.
                model.remove(selectedRuleId);
                model.add(selectedRuleId, newRule);
            }
        }
    }
