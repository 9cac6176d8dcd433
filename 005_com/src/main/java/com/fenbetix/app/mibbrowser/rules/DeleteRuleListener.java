/*
 * Deletes the rules selected in the manage dialog's list after a Yes/No confirmation. It removes
 * them first from storage through RuleDao by ID, then from the dialog's rule vector and from the
 * list model. The vector and the list model are kept index-aligned, so the same selected indices
 * address both. Removing a row from one but not the other would put them out of step.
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
   final ManageRulesDialog owner;
   final JList list;

   DeleteRuleListener(ManageRulesDialog owner, JList list) {
      this.owner = owner;
      this.list = list;
   }

   public void actionPerformed(ActionEvent event) {
      boolean skip = Rule.skipChecks;
      int selectedIndex = this.list.getSelectedIndex();
      DeleteRuleListener listener;
      confirm: {
         if(!skip) {
            if(selectedIndex < 0) {
               // A negative index means no row is selected; message type 0 is
               // JOptionPane.ERROR_MESSAGE.
               JOptionPane.showMessageDialog(this.owner, "At least one row must be selected.", "Error", 0);
               return;
            }

            listener = this;
            if(skip) {
               break confirm;
            }

            // The confirm result overwrites the index variable. Option type 0 is YES_NO_OPTION and
            // a return of 0 means Yes, so No or closing the box returns without deleting.
            selectedIndex = JOptionPane.showConfirmDialog(listener.owner, "Are you sure to delete selected rule(s)?", MibBrowserUtil.getString("Confirmation"), 0);
         }

         if(selectedIndex != 0) {
            return;
         }

         listener = this;
      }

      DefaultListModel model = (DefaultListModel)listener.list.getModel();
      // getSelectedIndices returns every selected row, not only the first one checked above.
      int[] selectedIndices = this.list.getSelectedIndices();
      int[] ids = new int[selectedIndices.length];
      int index = 0;

      while(true) {
         if(index < selectedIndices.length) {
            // IDs are read before anything is removed, while the indices still line up with the
            // rule vector.
            ids[index] = ((Rule)ManageRulesDialog.getRules(this.owner).get(selectedIndices[index])).getId();
            ++index;
            if(skip) {
               break;
            }

            if(!skip) {
               continue;
            }
         }

         // All selected rows leave storage in one call before the in-memory lists change.
         RuleDao.removeRuleByIDArray(ids);
         // Sorting guarantees ascending order, which the reverse loop below depends on: with rows
         // 1 and 3 selected, row 3 goes first and row 1 still points at the same rule.
         Arrays.sort(selectedIndices);
         break;
      }

      // Remove from the highest index down so earlier indices stay valid
      int position = selectedIndices.length - 1;

      while(position >= 0) {
         ManageRulesDialog.getRules(this.owner).removeElementAt(selectedIndices[position]);
         model.remove(selectedIndices[position]);
         --position;
         if(skip) {
            break;
         }
      }

   }
}
