/*
 * Switches the address-group dialog into edit mode. The address text area and the save button
 * become enabled, the modify button is disabled, and focus moves to the text area so typing can
 * start at once.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextArea;

class EnableEditListener implements ActionListener {
   final AddressGroupDialog owner;
   final JTextArea addresses;
   final JButton saveBtn;
   final JButton modifyBtn;

   EnableEditListener(AddressGroupDialog owner, JTextArea addresses, JButton saveBtn, JButton modifyBtn) {
      this.owner = owner;
      this.addresses = addresses;
      this.saveBtn = saveBtn;
      this.modifyBtn = modifyBtn;
   }

   public void actionPerformed(ActionEvent e) {
      this.addresses.setEnabled(true);
      this.saveBtn.setEnabled(true);
      // SaveGroupListener reverses these three enabled states after it saves, so only one of save
      // and modify is active at a time.
      this.modifyBtn.setEnabled(false);
      this.addresses.requestFocus();
   }
}
