/*
 * Deletes the rules selected in the rule manager list after a yes/no confirmation. It collects the
 * IDs of the selected rows from the dialog's _rules vector and removes those rules through
 * RuleManager in one call. It then drops the same rows from both _rules and the list model, which
 * must stay index-aligned.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

class DeleteRuleListener implements ActionListener {
    final RuleManagerDialog owner;
    final JList list;

    DeleteRuleListener(RuleManagerDialog dialog, JList list) {
        owner = dialog;
        this.list = list;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int check = Rule.checkCode();
        int selectedIndex = list.getSelectedIndex();
        DeleteRuleListener self;
        l1:
        {
            if (check != 0) {
                if (selectedIndex < 0) {
                    JOptionPane.showMessageDialog(owner, "At least one row must be selected.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                self = this;
                if (check == 0) {
                    break l1;
                }

                // The confirmation answer reuses selectedIndex: 0 is YES_OPTION, while No or
                // closing the dialog returns below without deleting anything.
                selectedIndex = JOptionPane.showConfirmDialog(self.owner, "Are you sure to delete selected rule(s)?", MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
            }

            if (selectedIndex != 0) {
                return;
            }

            self = this;
        }

        DefaultListModel model = (DefaultListModel) self.list.getModel();
        int[] selectedIndices = list.getSelectedIndices();
        int[] ids = new int[selectedIndices.length];
        int index = 0;

        while (true) {
            if (index < selectedIndices.length) {
                // List rows map to rules by position, so _rules must hold the rules in the same
                // order as the list model.
                ids[index] = owner._rules.get(selectedIndices[index]).getId();
                ++index;
                if (check == 0) {
                    break;
                }

                if (check != 0) {
                    continue;
                }
            }

            RuleManager.removeRuleByIDArray(ids);
            // Sorting lets the backward loop below remove the highest row first.
            Arrays.sort(selectedIndices);
            break;
        }

        int pos = selectedIndices.length - 1;
        // Rows are removed from last to first so the lower indices still waiting stay valid; with
        // rows 1 and 3 selected, row 3 goes first and row 1 is still row 1 afterwards.
        while (pos >= 0) {
            owner._rules.removeElementAt(selectedIndices[pos]);
            model.remove(selectedIndices[pos]);
            --pos;
            if (check == 0) {
                break;
            }
        }

    }
}
