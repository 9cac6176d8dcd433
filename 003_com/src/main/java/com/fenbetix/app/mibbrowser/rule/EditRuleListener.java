/*
 * Opens the editor dialog on the selected rule and, if an edited rule comes back, puts it in place
 * of the original in the dialog's rule vector, in RuleStore and in the list model, all at the same
 * index. With no row selected it only shows an error.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.priledor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

class EditRuleListener implements ActionListener {
    final JList list;
    final ManageRulesDialog owner;

    EditRuleListener(ManageRulesDialog o, JList l) {
        owner = o;
        list = l;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int selIndex = list.getSelectedIndex();
        if (selIndex >= 0) {
            Rule rule = owner._rules.get(selIndex);
            RuleEditDialog dlg = new RuleEditDialog(MainFrame.getFrame(), rule);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);

            dlg.setVisible(true);
            Rule editedRule = dlg.getRule();
            // When getRule returns null, the list, the vector and the store are all left as they
            // were.
            if (editedRule == null) {
                return;
            }

            // Replacing at the same index keeps owner._rules and the list model aligned position
            // for position, which later edits and deletes rely on.
            owner._rules.removeElementAt(selIndex);
            owner._rules.insertElementAt(editedRule, selIndex);

            RuleStore.updateRule(editedRule);
            DefaultListModel dfm = (DefaultListModel) list.getModel();
            dfm.remove(selIndex);
            dfm.add(selIndex, editedRule);
        } else {
            JOptionPane.showMessageDialog(owner, "One row must be selected.", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
