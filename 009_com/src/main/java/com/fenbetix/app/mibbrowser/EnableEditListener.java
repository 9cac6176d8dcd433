/*
 * Switches the group dialog into edit mode: it unlocks the address text area and the save button,
 * disables the modify button, and moves keyboard focus to the addresses.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextArea;

class EnableEditListener implements ActionListener {
   final JTextArea addresses;
   final JButton saveButton;
   final JButton modifyButton;
   final GroupSelectDialog dialog;

   EnableEditListener(GroupSelectDialog dialog, JTextArea addresses, JButton saveButton, JButton modifyButton) {
      this.dialog = dialog;
      this.addresses = addresses;
      this.saveButton = saveButton;
      this.modifyButton = modifyButton;
   }

   public void actionPerformed(ActionEvent event) {
      addresses.setEnabled(true);
      saveButton.setEnabled(true);
      modifyButton.setEnabled(false);
      // Focus is requested last, after the area is enabled, so typing can start in it at once.
      addresses.requestFocus();

   }
}
