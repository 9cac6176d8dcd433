/*
 * Saves the addresses typed in AddressGroupDialog under the group selected in the names list. The
 * text is split on commas, each piece is parsed into AgentProperties, and the resulting list is
 * passed to AgentRegistry.addAgentGroup. Afterwards the text area and save button are disabled and
 * modify is enabled, the reverse of what EnableEditListener and NewGroupListener set.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.StringSplitter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;

class SaveGroupListener implements ActionListener {
   final AddressGroupDialog owner;
   final JTextArea addresses;
   final JList names;
   final JButton saveBtn;
   final JButton modifyBtn;

   SaveGroupListener(AddressGroupDialog owner, JTextArea addresses, JList names, JButton saveBtn, JButton modifyBtn) {
      this.owner = owner;
      this.addresses = addresses;
      this.names = names;
      this.saveBtn = saveBtn;
      this.modifyBtn = modifyBtn;
   }

   public void actionPerformed(ActionEvent event) {
      int mode = BuildMode.getMode();
      String text = this.addresses.getText().trim();
      // name holds the address text at first only so the emptiness test can use it; it is then
      // replaced by the selected group name.
      String name = text;
      if (mode != 0) {
         if (name.length() == 0) {
            return;
         }

         // With no selection, name becomes null, and the checks below end the method before any
         // parsing.
         name = this.names.getSelectedValue() == null ? null : this.names.getSelectedValue().toString();
      }

      // list carries the group name for the null and empty checks and is then reset to the address
      // text that gets split.
      String list = name;
      if (mode != 0) {
         if (list == null) {
            return;
         }

         if (list.length() == 0) {
            return;
         }

         list = text;
      }

      // For example, text with two commas gives three pieces, and so three AgentProperties in
      // input order.
      String[] addrs = StringSplitter.parse(list, ',', true);
      // This local list hides the text-area field of the same name, so the field is reached
      // through this.addresses below.
      List addresses = new ArrayList();

      for(int i = 0; i < addrs.length; ++i) {
         AgentProperties properties = AgentProperties.fromString(addrs[i]);
         addresses.add(properties);
         if (mode == 0) {
            return;
         }
      }

      AgentRegistry.getInstance().addAgentGroup(name, addresses);
      this.addresses.setEnabled(false);
      this.saveBtn.setEnabled(false);
      this.modifyBtn.setEnabled(true);
   }
}
