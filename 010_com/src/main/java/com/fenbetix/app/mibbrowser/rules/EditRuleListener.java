/*
 * Opens the rule editor for the single selected rule in the rule manager list and, if a rule comes
 * back, puts it at the same position. The replacement goes into the dialog's _rules vector, into
 * RuleManager through updateRule, and into the list model, so all three stay in step.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.telsania.BevelBorders;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

class EditRuleListener implements ActionListener {
    final RuleManagerDialog owner;
    final JList list;

    EditRuleListener(RuleManagerDialog dialog, JList list) {
        owner = dialog;
        this.list = list;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int check = Rule.checkCode();
        int selectedIndex = list.getSelectedIndex();
        int state = check;
        if (state != 0) {
            if (selectedIndex >= 0) {
                Rule rule1 = owner._rules.get(selectedIndex);
                TrapRuleDialog dialog = new TrapRuleDialog(MainFrame.getFrame(), rule1);
                BevelBorders.centerOnFrame(MainFrame.getFrame(), dialog);
                dialog.setVisible(true);
                // A null result from the editor ends the edit with nothing changed.
                Rule rule = dialog.getRule();
                Rule rule2 = rule;
                if (state != 0) {
                    if (rule2 == null) {
                        return;
                    }

                    owner._rules.removeElementAt(selectedIndex);
                    owner._rules.insertElementAt(rule, selectedIndex);
                    rule2 = rule;
                }

                RuleManager.updateRule(rule2);
                DefaultListModel model = (DefaultListModel) list.getModel();
                // The model entry is removed and re-added at the same index so the list shows the
                // new rule in place of the old one.
                model.remove(selectedIndex);
                model.add(selectedIndex, rule);
            } else {
                JOptionPane.showMessageDialog(owner, "One row must be selected.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
