package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Listens to the "New Group" button in Address Group panel
 */
class NewGroupListener implements ActionListener {
    final JList groupList;
    final JTextArea textArea;
    final JButton saveButton;
    final JButton cancelButton;
    final AddressGroupsDialog dialog;

    /**
     * Constructor
     *
     * @param groupList  the group name list that displays the existing groups
     * @param textArea   text area that displays the existing members of a group
     * @param saveButton the save button
     * @param cancel     the cancel button
     */
    NewGroupListener(AddressGroupsDialog dialog, JList groupList, JTextArea textArea, JButton saveButton, JButton cancel) {
        this.dialog = dialog;
        this.groupList = groupList;
        this.textArea = textArea;
        this.saveButton = saveButton;
        this.cancelButton = cancel;
    }

    /**
     * Creates new group.
     */
    public void actionPerformed(ActionEvent e) {
        String name = JOptionPane.showInputDialog("Name of new group");

        // the input dialog was cancelled
        if (name == null) {
            return;
        }

        if (!MainFrame.flowFlag) {
            // Blank or whitespace-only names are rejected, but a non-blank name is stored
            // untrimmed.
            if (name.trim().length() == 0) {
                JOptionPane.showMessageDialog(dialog, "Group name cannot be empty", MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        if (!MainFrame.flowFlag) {
            AgentRegistry ar = AgentRegistry.getInstance();
            // A non-null member list from the registry means the name is already taken.
            if (ar.getAgentsInGroup(name) != null) {
                JOptionPane.showMessageDialog(dialog, "Group already exists.", MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        if (!MainFrame.flowFlag) {
            DefaultListModel model = (DefaultListModel) groupList.getModel();
            // The group is added only to the list model here. It is appended last and selected so
            // the member area edits it.
            model.add(model.getSize(), name);

            groupList.setSelectedIndex(model.getSize() - 1);

            textArea.setText("");
            textArea.setEnabled(true);
            saveButton.setEnabled(true);
            // Save becomes available and cancel is disabled while the new group's members are
            // entered.
            cancelButton.setEnabled(false);
            textArea.requestFocus();

        }
    }

}
