/*
 * Edits the one selected rule by opening AddRuleDialog preloaded with it. On Save, the returned
 * rule replaces the old one at the same position in both the dialog's rule vector and the list
 * model, and is written through RuleDao. Cancel makes getRule return null, and everything is left
 * unchanged.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;
import com.minerix.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

class EditRuleListener implements ActionListener {
   final ManageRulesDialog owner;
   final JList list;

   EditRuleListener(ManageRulesDialog owner, JList list) {
      this.owner = owner;
      this.list = list;
   }

   public void actionPerformed(ActionEvent event) {
      boolean skip = Rule.skipChecks;
      // Only the lead selection is edited, even when several rows are selected.
      int selectedIndex = this.list.getSelectedIndex();
      if(!skip) {
         if(selectedIndex >= 0) {
            Rule selected = (Rule)ManageRulesDialog.getRules(this.owner).get(selectedIndex);
            AddRuleDialog dialog = new AddRuleDialog(MainFrame.getFrame(), selected);
            dialog.setSize(780, 600);
            SwingUtil.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
            // The result is read as soon as setVisible returns, and null means the user cancelled.
            Rule rule = dialog.getRule();
            Rule updated = rule;
            if(!skip) {
               if(updated == null) {
                  return;
               }

               // Removing and inserting at the same index keeps the vector aligned with the list
               // model, which gets the same swap below.
               ManageRulesDialog.getRules(this.owner).removeElementAt(selectedIndex);
               ManageRulesDialog.getRules(this.owner).insertElementAt(rule, selectedIndex);
               Logger2.debug("New Rule:" + rule.toString2());
               updated = rule;
            }

            // Storage is updated by the rule's ID, which SaveRuleListener copies over from the
            // rule being edited.
            RuleDao.updateRule(updated);
            DefaultListModel model = (DefaultListModel)this.list.getModel();
            model.remove(selectedIndex);
            // The list shows the new Rule object by its name, through Rule.toString.
            model.add(selectedIndex, rule);
         } else {
            JOptionPane.showMessageDialog(this.owner, "One row must be selected.", "Error", 0);
         }
      }

   }
}
