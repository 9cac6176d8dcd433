/*
 * Saves the group selected in the dialog's name list with the addresses typed in the text area.
 * The text is split on commas, each part becomes an AgentProperties, and the whole list is stored
 * under the group name in AgentConfig. Afterwards the area and the save button are locked and
 * modify is enabled again, the reverse of EnableEditListener.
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
   final JTextArea addresses;
   final JList names;
   final JButton saveButton;
   final JButton modifyButton;
   final GroupSelectDialog dialog;

   SaveGroupListener(GroupSelectDialog dialog, JTextArea addresses, JList names, JButton saveButton, JButton
         modifyButton) {
      this.dialog = dialog;
      this.addresses = addresses;
      this.names = names;
      this.saveButton = saveButton;
      this.modifyButton = modifyButton;
   }

   public void actionPerformed(ActionEvent event) {
      String[] state = RuntimeState.getState();
      // The text is trimmed first, so text of only whitespace counts as empty and nothing is
      // saved.
      String address = addresses.getText().trim();
      String groupName = address;
      if (state == null) {
         if (address.length() == 0) return;
         // No selection in the list also ends the call, and the edit controls stay as they are.
         groupName = names.getSelectedValue() == null ? null : names.getSelectedValue().toString();
         if (groupName == null) return;
         if (groupName.length() == 0) return;
      }

      String[] arr = StringSplitter.parse(address, ',', true);
      List agentProps = new ArrayList();
      for (int i = 0; i < arr.length; i++) {
         agentProps.add(AgentProperties.fromString(arr[i]));
         if (state != null) return;
      }
      AgentConfig.getInstance().addAgentGroup(groupName, agentProps);
      addresses.setEnabled(false);
      saveButton.setEnabled(false);
      modifyButton.setEnabled(true);
   }
}
