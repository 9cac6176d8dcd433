/*
 * Deletes the rules selected in the s dialog's list after a yes/no confirmation. It gathers the
 * ids of the selected rules from s.a(owner) and removes them all through k in one call. It then
 * removes the same rows from both s.a(owner) and the list model, which must stay index-aligned for
 * the ids gathered here to be the right ones.
 */
package com.fenbetix.app.mibbrowser.c;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

class DeleteRuleAction
   implements ActionListener
{
   final JList list;
   final s owner;

   DeleteRuleAction(s owner1, JList list1)
   {
      owner = owner1;
      list = list1;
   }

   public void actionPerformed(ActionEvent e)
   {
      boolean b = Rule.flag;
            int ret = list.getSelectedIndex();
      if (!b)
         if (ret < 0)
         {
            JOptionPane.showMessageDialog(owner, "At least one row must be selected.", 
   "Error", 0);
            return;
         }
      // 0 is the YES answer of a yes/no dialog; any other choice, including closing the dialog,
      // aborts the deletion.
      ret =  JOptionPane.showConfirmDialog(owner, "Are you sure to delete selected rule(s)?",MibBrowserUtil.getString( "Confirmation"), 0);
      if (ret!= 0)return;
      DefaultListModel model = (DefaultListModel)list.getModel();
      int selIndices[] = list.getSelectedIndices();
      int ids[] = new int[selIndices.length];
      int i = 0;
      while (i < selIndices.length)
      {
         ids[i] = ((Rule)s.a(owner).get(selIndices[i])).getId();
         i++;
         if (b)
            break;
      }
      k.removeRuleByIDArray(ids);
      // Sorting guarantees the descending loop below, e.g. removing row 4 before row 1 for a
      // selection of 1 and 4.
      Arrays.sort(selIndices);

      // remove from the highest index down so lower indices stay valid
      i = selIndices.length - 1;
      do
      {
         if (i < 0)
            break;
         s.a(owner).removeElementAt(selIndices[i]);
         model.remove(selIndices[i]);
         i--;
      } while (!b);
   }
}
