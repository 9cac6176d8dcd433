/*
 * Deletes the rules selected in the manage-rules list after asking the user to confirm. It removes
 * them from RuleStore by ID first, then from the dialog's rule vector and from the list model,
 * which share the same row indices.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

class DeleteRuleListener implements ActionListener {
    final JList list;
    final ManageRulesDialog owner;

    DeleteRuleListener(ManageRulesDialog o, JList l) {
        owner = o;
        list = l;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int selIndex = list.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, so this one check covers an empty
        // selection.
        if (selIndex < 0) {
            JOptionPane.showMessageDialog(owner, "At least one row must be selected.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        int op = JOptionPane.showConfirmDialog(owner, "Are you sure to delete selected rule(s)?",
                MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
        if (op != JOptionPane.YES_OPTION) {
            return;
        }

        DefaultListModel dfm = (DefaultListModel) list.getModel();
        int[] selectedIndices = list.getSelectedIndices();

        // IDs are read before anything is removed, while the selected indices still point at the
        // right entries in owner._rules.
        int[] ruleIDs = new int[selectedIndices.length];
        for (int i = 0; i < selectedIndices.length; i++) {
            ruleIDs[i] = owner._rules.get(selectedIndices[i]).getId();
        }
        RuleStore.removeRuleByIDArray(ruleIDs);

        // Removing from the highest index down keeps the lower indices valid; e.g. with rows 1 and
        // 3 selected, row 3 goes first, so row 1 is still row 1.
        Arrays.sort(selectedIndices);
        for (int i = selectedIndices.length - 1; i >= 0; i--) {
            owner._rules.removeElementAt(selectedIndices[i]);
            dfm.remove(selectedIndices[i]);
        }
    }
}
