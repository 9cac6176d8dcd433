/*
 * Deletes the rules selected in the rule list after the user confirms. Rule ids are read from the
 * dialog's _rules by selected index and removed from RuleRepository in one call. Each selected row
 * is then removed from both _rules and the list model, so the two stay aligned index for index.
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
   final JList list;
   final RuleListDialog dialog;

   DeleteRuleListener(RuleListDialog dialog, JList list) {
      this.dialog = dialog;
      this.list = list;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      String flag = RuleEditorDialog.flowFlag();
      int selectedIndex = this.list.getSelectedIndex();
      if (flag == null) {
         // With no selection getSelectedIndex returns -1, so an error is shown and nothing is
         // deleted.
         if (selectedIndex < 0) {
            JOptionPane.showMessageDialog(this.dialog, "At least one row must be selected.", "Error", 0);
            return;
         }

         // Option type 0 is YES_NO_OPTION; the answer is stored back into selectedIndex, where 0
         // means Yes and any other answer returns below.
         selectedIndex = JOptionPane.showConfirmDialog(this.dialog, "Are you sure to delete selected rule(s)?", MibBrowserUtil.getString("Confirmation"), 0);
      }

      if (selectedIndex != 0) {
         return;
      }

      DefaultListModel defaultlistmodel = (DefaultListModel)this.list.getModel();
      int[] selectedIndices = this.list.getSelectedIndices();
      int[] ids = new int[selectedIndices.length];
      int i = 0;

      while (true) {
         if (i < selectedIndices.length) {
            ids[i] = this.dialog._rules.get(selectedIndices[i]).getId();
            i++;
            if (flag == null) {
               continue;
            }

            break;
         }

         RuleRepository.removeRuleByIDArray(ids);
         // Sorting makes the reverse loop remove the highest index first: for indices 2 and 5 it
         // removes 5 and then 2, so removing 2 never shifts 5.
         Arrays.sort(selectedIndices);
         break;
      }

      // remove from the highest index down so the remaining indices stay valid
      for (int index = selectedIndices.length - 1; index >= 0; index--) {
         this.dialog._rules.removeElementAt(selectedIndices[index]);
         defaultlistmodel.remove(selectedIndices[index]);
         if (flag != null) {
            break;
         }
      }

   }
}
