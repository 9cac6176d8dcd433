/*
 * Stores the name of the group selected in the list as the dialog's _selectedGroup and then
 * disposes the dialog. With nothing selected, the dialog still closes and _selectedGroup keeps its
 * previous value.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

class SelectGroupListener implements ActionListener {
   final AddressGroupDialog owner;
   final JList names;

   SelectGroupListener(AddressGroupDialog owner, JList names) {
      this.owner = owner;
      this.names = names;
   }

   public void actionPerformed(ActionEvent event) {
      int mode = BuildMode.getModeCode();
      Object selected = this.names.getSelectedValue();
      if (mode == 0) {
         if (selected != null) {
            // toString turns the selected list entry into the stored group name.
            this.owner._selectedGroup = selected.toString();
         }

         this.owner.dispose();
      }

   }
}
