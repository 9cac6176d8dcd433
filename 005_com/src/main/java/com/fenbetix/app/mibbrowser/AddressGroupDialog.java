/*
 * Modal dialog for viewing and editing named groups of SNMP agent addresses held by
 * AgentGroupManager. buildLayout fills a sorted list of group names, a comma-separated address
 * area and Modify/Save buttons, then attaches helper listener classes to them. Loading a group
 * puts its agents into the area in a read-only state with only Modify enabled. selectedGroup stays
 * null until the package-level setSelectedGroup stores a value, and getSelectedGroup reads it
 * back. showCloseButtonOnly swaps the bottom row of New Group, Ok and Cancel for a single Close
 * button.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jfree.ui.tabbedui.VerticalLayout;

public class AddressGroupDialog extends JDialog {
    private String selectedGroup;
    private JList groupList;
    private JTextArea agentsArea;
    private JButton modifyButton;
    private JButton saveButton;

    public AddressGroupDialog(Frame owner) {
        // Passing true makes the dialog modal, so setVisible blocks the caller until the dialog
        // closes.
        super(owner, true);

        buildLayout();
    }

    private void buildLayout() {
        setTitle("Address Groups");
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());

        // Group names are the manager's map keys, sorted so the list is alphabetical; for example
        // keys "lab" and "core" list as "core", "lab". The raw sort needs the keys to be mutually
        // comparable, and loadSelectedGroup later casts them to String.
        HashMap snmpGroupMap = AgentGroupManager.getInstance().getAgentGroups();
        DefaultListModel lstModel = new DefaultListModel();
        ArrayList sortedGroupNames = new ArrayList();
        sortedGroupNames.addAll(snmpGroupMap.keySet());

        Collections.sort(sortedGroupNames);
        for (Object key : sortedGroupNames) {
            lstModel.addElement(key);
        }
        JList list = new JList(lstModel);
        this.groupList = list;
        JTextArea textarea = new JTextArea();
        JButton modifyButton = new JButton("Modify");
        JButton saveButton = new JButton("Save");
        this.agentsArea = textarea;
        this.modifyButton = modifyButton;
        this.saveButton = saveButton;

        textarea.setToolTipText(
                "<html>IP addresses of SNMP agents. Format: <i>ip:port</i>. The port part is optional.<p>Example:<p>192.168.1.1, 192.168.1.2:1611");

        // All three controls start disabled; loadSelectedGroup later enables only Modify.
        modifyButton.setEnabled(false);
        saveButton.setEnabled(false);
        textarea.setEnabled(false);

        JScrollPane listScrollPane = new JScrollPane(list);
        listScrollPane.setPreferredSize(new Dimension(140, 250));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout());
        panel1.add(new JLabel("<html><b>Group Name:</b>"), "North");
        panel1.add(listScrollPane, "Center");
        panel1.add(new JLabel(" "), "East");

        cp.add(panel1, "West");

        list.addMouseListener(new MouseClickHandler(this));

        modifyButton.addActionListener(new ModifyGroupListener(this, textarea, saveButton, modifyButton));

        saveButton.addActionListener(new SaveGroupListener(this, textarea, list, saveButton, modifyButton));

        JPanel panel2 = new JPanel();
        panel2.setLayout(new VerticalLayout());
        panel2.add(new JLabel(" "));
        panel2.add(modifyButton);
        panel2.add(new JLabel(" "));
        panel2.add(saveButton);

        cp.add(panel2, "East");

        JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout());
        panel3.add(new JLabel("<html><b> Agent Addresses: (separated by comma)</b>"), "North");

        panel3.add(textarea, "Center");
        cp.add(panel3, "Center");

        JPanel p4 = new JPanel();
        // Kept in a field so that showCloseButtonOnly can replace these buttons later.
        this.buttonPanel = p4;
        cp.add(p4, "South");

        JButton b0 = new JButton("New Group");
        b0.addActionListener(new NewGroupListener(this, list, textarea, saveButton, modifyButton));

        JButton b1 = new JButton("Ok");
        b1.addActionListener(new ListSelectionOkAction(this, list));
        JButton b2 = new JButton("Cancel");
        b2.addActionListener(new CloseDialogAction(this));
        p4.add(b0);
        p4.add(b1);
        p4.add(b2);

        setSize(650, 500);
    }

    private JPanel buttonPanel;

    private void loadSelectedGroup() {
        // With nothing selected, the current text and button states are left untouched.
        String groupName = (String)this.groupList.getSelectedValue();
        if (groupName == null) {
            return;
        }
        List agents = AgentGroupManager.getInstance().getAgentsInGroup(groupName);
        String agentsText = "";
        if (agents != null) {
            agentsText = Arrays.toString(agents.toArray());

            // strip the surrounding brackets
            if (agentsText.length() > 1) {
                agentsText = agentsText.substring(1, agentsText.length() - 1);

            }

        }

        this.agentsArea.setText(agentsText);
        // Each load returns to the read-only state and replaces any unsaved edit in the area.
        this.agentsArea.setEnabled(false);
        this.saveButton.setEnabled(false);
        this.modifyButton.setEnabled(true);
    }

    public void setSelectedValue(String value)
    {
        // The true argument scrolls the list so the selected item is visible; loadSelectedGroup
        // then fills the area for whatever is selected.
        this.groupList.setSelectedValue(value, true);
        loadSelectedGroup();
    }

    public String getSelectedGroup() {
        return this.selectedGroup;
    }

    public void showCloseButtonOnly() {
        // Works on the panel built in buildLayout and drops the New Group, Ok and Cancel buttons
        // together with their listeners.
        this.buttonPanel.removeAll();
        JButton button = new JButton("Close");
        button.addActionListener(new DisposeListener(this));
        this.buttonPanel.add(button);
    }

    /**
     * These package-private static hooks let other classes in the package reach the private load
     * routine and the selectedGroup field.
     */
    static void reloadGroup(AddressGroupDialog dialog) {
        dialog.loadSelectedGroup();
    }

    static String setSelectedGroup(AddressGroupDialog dialog, String group) {
        // Returns the stored value, so a caller can assign it and use it in one expression.
        return dialog.selectedGroup = group;
    }
}
