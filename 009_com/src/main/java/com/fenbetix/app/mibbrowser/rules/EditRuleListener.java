/*
 * Opens the rule editor on the selected rule. When the editor returns a rule, the entry at that
 * index is replaced in the dialog's _rules, in RuleRepository and in the list model. With no
 * selection an error message is shown instead.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

class EditRuleListener implements ActionListener {
   final JList list;
   final RuleListDialog dialog;

   EditRuleListener(RuleListDialog dialog, JList list) {
      this.dialog = dialog;
      this.list = list;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      String flag = RuleEditorDialog.flowFlag();
      int selectedIndex = this.list.getSelectedIndex();
      if (flag == null) {
         if (selectedIndex >= 0) {
            TrapRule2 traprule = this.dialog._rules.get(selectedIndex);
            RuleEditorDialog ruleeditordialog = new RuleEditorDialog(MainFrame.getFrame(), traprule);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), ruleeditordialog);
            ruleeditordialog.setVisible(true);
            TrapRule2 traprule1 = ruleeditordialog.getRule();
            // A null result from the editor leaves the lists and the repository untouched.
            if (traprule1 == null) {
               return;
            }

            // Removing and then inserting at the same index keeps the edited rule in its original
            // position in both _rules and the list model, so their indices still match.
            this.dialog._rules.removeElementAt(selectedIndex);
            this.dialog._rules.insertElementAt(traprule1, selectedIndex);
            RuleRepository.updateRule(traprule1);
            DefaultListModel defaultlistmodel = (DefaultListModel)this.list.getModel();
            defaultlistmodel.remove(selectedIndex);
            defaultlistmodel.add(selectedIndex, traprule1);
         } else {
            JOptionPane.showMessageDialog(this.dialog, "One row must be selected.", "Error", 0);
         }
      }

   }
}
