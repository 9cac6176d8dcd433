/*
 * Edits the single selected rule of the s dialog by opening an r editor on it, sized 780 by 630
 * and centred on the main frame, and reading the editor's rule once setVisible returns. A null
 * result means the edit was cancelled, and nothing changes. Otherwise the new rule replaces the
 * old one at the same index in s.a(owner), is saved through k.updateRule, and replaces the row in
 * the list model. With no row selected, an error dialog is shown instead.
 */
package com.fenbetix.app.mibbrowser.c;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

class EditRuleAction
   implements ActionListener
{
   final JList list;
   final s owner;

   EditRuleAction(s owner1, JList list1)
   {
      owner = owner1;
      list = list1;
   }

   public void actionPerformed(ActionEvent e)
   {
      boolean b = Rule.flag;
            int idx = list.getSelectedIndex();
      if (!b)
         if (idx >= 0)
         {
            Rule selected = (Rule)s.a(owner).get(idx);
            r editor = new r(MainFrame.getFrame(), selected);
            editor.setSize(780, 630);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), editor);
            editor.setVisible(true);
            Rule rule = editor.getRule();
            if (!b)
            {
               if (rule == null)
                  return;
               s.a(owner).removeElementAt(idx);
               s.a(owner).insertElementAt(rule, idx);
            }
            k.updateRule(rule);
            DefaultListModel model = (DefaultListModel)list.getModel();
            model.remove(idx);
            model.add(idx, rule);
         }  else
         {
            JOptionPane.showMessageDialog(owner, "One row must be selected.", 
   "Error", 0);
         }
   }
}
