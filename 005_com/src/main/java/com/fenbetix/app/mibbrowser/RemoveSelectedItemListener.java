/*
 * Removes the currently selected item from the owner panel's combo box each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveSelectedItemListener implements ActionListener {
   final ComboListPanel owner;

   RemoveSelectedItemListener(final ComboListPanel owner) {
      this.owner = owner;
   }

	public void actionPerformed(ActionEvent event) {
      int selectedIndex = ComboListPanel.comboBoxOf(this.owner).getSelectedIndex();
      // An index of -1 means nothing is selected, so nothing is removed.
      if(selectedIndex >= 0) {
         ComboListPanel.comboBoxOf(this.owner).removeItemAt(selectedIndex);
      }

   }
}
