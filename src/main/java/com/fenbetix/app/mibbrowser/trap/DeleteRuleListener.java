/*
 * Deletes the rules selected in the rule list. It checks that a row is selected and asks for
 * confirmation. It then removes the matching rule IDs from RuleStore, and finally removes the same
 * rows from the dialog's rule vector and the list model. The vector and the model are kept in step
 * by index, so list row i always stands for rule i of the vector.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

    class DeleteRuleListener implements ActionListener {
        final TrapRulesDialog rulesDialog;
        final JList ruleList;

        DeleteRuleListener(TrapRulesDialog rulesDialog, JList ruleList) {
            this.rulesDialog = rulesDialog;
            this.ruleList = ruleList;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            if (Rule.isUninitialized()) {
                // getSelectedIndex returns -1 when no row is selected, which the next check treats
                // as an error.
                int selectedIndex = ruleList.getSelectedIndex();
                if (selectedIndex < 0) {
                    JOptionPane.showMessageDialog(rulesDialog,
                            "At least one row must be selected.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                int result = JOptionPane.showConfirmDialog(rulesDialog,
                        "Are you sure to delete selected rule(s)?", // NOI18N
                        MibBrowserUtil.getString("Confirmation"),
                        JOptionPane.YES_NO_OPTION);
                // No or closing the prompt cancels the delete.
                if(result != JOptionPane.YES_OPTION) return;

                DefaultListModel model = (DefaultListModel) ruleList.getModel();

                // Rule IDs are collected before anything is removed, while the selection indices
                // still match positions in the rule vector.
                int[] selectedRulesIds = ruleList.getSelectedIndices();
                int[] ruleIds = new int[selectedRulesIds.length];
                for(int i = 0; i < selectedRulesIds.length; i++) {
                    ruleIds[i] = rulesDialog._rules.get(selectedRulesIds[i]).getId();
                }
                RuleStore.removeRuleByIDArray(ruleIds);
                // Rows are removed from the highest index down so that the lower indices stay
                // valid. With rows {1, 3} selected, removing 3 first leaves row 1 in place,
                // whereas removing 1 first would shift the old row 3 to index 2.
                Arrays.sort(selectedRulesIds);
                for (int i = selectedRulesIds.length - 1; i >= 0; i--) {
                    rulesDialog._rules.removeElementAt(selectedRulesIds[i]);
                    model.remove(selectedRulesIds[i]);
                }
            }
        }
    }
