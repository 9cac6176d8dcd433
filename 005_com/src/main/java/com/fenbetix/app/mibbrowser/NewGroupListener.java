/*
 * Asks for a name and adds a new, empty group to the dialog's list. Blank names and names the
 * agent group manager already knows are rejected. On success it selects the new entry and makes
 * the description area and the enable button ready for editing.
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
   final JList groupList;
   final JTextArea descriptionArea;
   final JButton enabledButton;
   final JButton disabledButton;
   final AddressGroupDialog owner;

   NewGroupListener(final AddressGroupDialog owner, JList groupList, JTextArea descriptionArea, JButton enabledButton, JButton disabledButton) {
      this.owner = owner;
      this.groupList = groupList;
      this.descriptionArea = descriptionArea;
      this.enabledButton = enabledButton;
      this.disabledButton = disabledButton;
   }

	public void actionPerformed(ActionEvent event) {
      String groupName = JOptionPane.showInputDialog("Name of new group");
      // A null result means the input dialog was cancelled or closed, so nothing changes.
      if(groupName == null) {
         return;
      }

      // The check uses the trimmed text, so three spaces are rejected, but an accepted name is
      // added as typed.
      if(groupName.trim().length() == 0) {
         JOptionPane.showMessageDialog(this.owner, "Group name cannot be empty", MibBrowserUtil.getString("Error"), 0);
         return;
      }

      // A non-null agent list for the name is taken to mean the group already exists.
      if(AgentGroupManager.getInstance().getAgentsInGroup(groupName) != null) {
         JOptionPane.showMessageDialog(this.owner, "Group already exists.", MibBrowserUtil.getString("Error"), 0);
         return;
      }

      // The list must have been built with a DefaultListModel, or this cast throws
      // ClassCastException.
      DefaultListModel model = (DefaultListModel)this.groupList.getModel();
      model.add(model.getSize(), groupName);
      // Appending at the end and then selecting size minus one selects the group just added.
      this.groupList.setSelectedIndex(model.getSize() - 1);
      this.descriptionArea.setText("");
      this.descriptionArea.setEnabled(true);
      this.enabledButton.setEnabled(true);
      this.disabledButton.setEnabled(false);
      this.descriptionArea.requestFocus();
   }
}
