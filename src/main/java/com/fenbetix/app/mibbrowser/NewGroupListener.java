/*
 * Creates a new, still empty address group in AddressGroupDialog. It asks for a name and shows an
 * error dialog for an empty or already registered name. Otherwise it appends the name to the list,
 * selects it, and puts the dialog into edit mode with a blank address area. Nothing is registered
 * with AgentRegistry here; the group reaches the registry when SaveGroupListener later saves its
 * addresses.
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
   final AddressGroupDialog owner;
   final JList names;
   final JTextArea addresses;
   final JButton saveBtn;
   final JButton modifyBtn;

   NewGroupListener(AddressGroupDialog owner, JList names, JTextArea addresses, JButton saveBtn, JButton modifyBtn) {
      this.owner = owner;
      this.names = names;
      this.addresses = addresses;
      this.saveBtn = saveBtn;
      this.modifyBtn = modifyBtn;
   }

   public void actionPerformed(ActionEvent event) {
      int mode = BuildMode.getMode();
      // showInputDialog returns null on cancel, and both null and blank names lead to the
      // empty-name error below.
      String name = JOptionPane.showInputDialog("Name of new group");
      if (mode != 0) {
         if (name != null && name.trim().length() != 0) {
            // A non-null result from the registry means the name is already taken; the check uses
            // the name as typed, not the trimmed one.
            if (AgentRegistry.getInstance().getAgentsInGroup(name) != null) {
               JOptionPane.showMessageDialog(this.owner, "Group already exists.", MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
               return;
            }

            // The cast requires that the names list was built with a DefaultListModel.
            DefaultListModel listModel = (DefaultListModel)this.names.getModel();
            // Adding at index getSize appends, so the new name sits at size minus 1; for example,
            // with 3 existing names it lands at index 3.
            listModel.add(listModel.getSize(), name);
            this.names.setSelectedIndex(listModel.getSize() - 1);
            this.addresses.setText("");
            this.addresses.setEnabled(true);
            this.saveBtn.setEnabled(true);
            this.modifyBtn.setEnabled(false);
            this.addresses.requestFocus();
            return;
         }

         JOptionPane.showMessageDialog(this.owner, "Group name cannot be empty", MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }
   }
}
