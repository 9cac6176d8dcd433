/*
 * Creates a new, empty group in the group dialog. It asks for a name, rejects empty names and
 * names AgentConfig already knows, then appends the name to the list, selects it and puts the
 * address area into edit mode. Here the group only appears in the list; SaveGroupListener stores
 * it in AgentConfig.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

class NewGroupListener implements ActionListener {
   final JList names;
   final JTextArea addresses;
   final JButton saveButton;
   final JButton modifyButton;
   final GroupSelectDialog dialog;

   NewGroupListener(GroupSelectDialog dialog, JList names, JTextArea addresses, JButton saveButton, JButton
         modifyButton) {
      this.dialog = dialog;
      this.names = names;
      this.addresses = addresses;
      this.saveButton = saveButton;
      this.modifyButton = modifyButton;
   }

   public void actionPerformed(ActionEvent event) {
      String[] state = RuntimeState.getState();
      // The prompt is shown whatever the state; a null result means the user cancelled, and that
      // is reported as an empty name.
      String groupName = JOptionPane.showInputDialog("Name of new group");
      if (state == null) {
         // A name of only spaces counts as empty, but a name with spaces around it is added
         // untrimmed.
         if (groupName != null && groupName.trim().length() != 0) {
            // A non-null agent list from AgentConfig means the name is already taken.
            if (AgentConfig.getInstance().getAgentsInGroup(groupName) != null) {
               JOptionPane.showMessageDialog(dialog, "Group already exists.", MibBrowserUtil.getString("Error"),
                     JOptionPane.ERROR_MESSAGE);
               return;
            }
            // The cast requires the list to have been built on a DefaultListModel.
            DefaultListModel nameModel = (DefaultListModel)names.getModel();
            nameModel.add(nameModel.getSize(), groupName);
            // Appending at the current size and then selecting size minus one picks the new entry;
            // e.g. with 3 names it is added at index 3, the size becomes 4, and index 3 is
            // selected.
            names.setSelectedIndex(nameModel.getSize() - 1);
            // The area is cleared and enabled so the new group starts with no addresses; the
            // button states match EnableEditListener.
            addresses.setText("");
            addresses.setEnabled(true);
            saveButton.setEnabled(true);
            modifyButton.setEnabled(false);
            addresses.requestFocus();
         } else {
            JOptionPane.showMessageDialog(dialog, "Group name cannot be empty",
                  MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
         }
      }
   }


}
