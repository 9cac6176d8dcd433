/*
 * Confirms the group chosen in the dialog's list. With a null state it copies the selection's text
 * into the dialog's _selectedGroup and disposes the dialog. With nothing selected the dialog still
 * closes and _selectedGroup keeps its earlier value, which AddGroupListener reads.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

class SelectGroupListener implements ActionListener {
   final JList names;
   final GroupSelectDialog dialog;

   SelectGroupListener(GroupSelectDialog dialog, JList names) {
      this.dialog = dialog;
      this.names = names;
   }

   public void actionPerformed(ActionEvent event) {
      String[] state = RuntimeState.getState();
      Object groupName = names.getSelectedValue();
      if (state == null) {
         if (groupName != null) {
            dialog._selectedGroup = groupName.toString();
         }
         dialog.dispose();
      }
   }
}
