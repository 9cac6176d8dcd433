/*
 * Modal dialog listing the registry's agent group names in sorted order beside a text area that
 * shows the chosen group's agent addresses as comma-separated text. The dialog only builds and
 * holds the widgets and a groupName field. Separate listener classes, built with the dialog and
 * its controls, handle the list clicks and the Modify, Save, New Group, Ok and Cancel buttons.
 * They reach private state through the static refreshAgents and setGroupName helpers. The area,
 * Modify and Save start disabled, and updateAgentsDisplay shows a selection read-only with only
 * Modify enabled.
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
import java.util.Iterator;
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

public class AddressGroupsDialog extends JDialog {
  private JList groupList;
  private JTextArea addressArea;
  private JButton modifyButton;
  private JButton saveButton;
  /**
   * Set only through setGroupName and read by getSelectedGroup; it stays null until setGroupName
   * is called and does not follow the list's current selection.
   */
  private String groupName;
  private JPanel buttonPanel;


  public AddressGroupsDialog(Frame owner) {
    super(owner, true);
    initComponents();
  }


  private void initComponents() {
    setTitle("Address Groups");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    // Group names are the map's keys, put in natural String order by Collections.sort before they
    // fill the list model.
    HashMap agentGroups = AgentRegistry.getInstance().getAgentGroups();
    DefaultListModel listModel = new DefaultListModel();
    ArrayList list = new ArrayList();
    list.addAll(agentGroups.keySet());
    Collections.sort(list);
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      listModel.addElement(iterator.next());
    }

    JList agentList = new JList(listModel);
    groupList = agentList;
    JTextArea addressArea = new JTextArea();
    JButton modifyButton = new JButton("Modify");
    JButton saveButton = new JButton("Save");
    this.addressArea = addressArea;
    this.modifyButton = modifyButton;
    this.saveButton = saveButton;
    addressArea.setToolTipText("<html>IP addresses of SNMP agents. Format: <i>ip:port</i>. The port part is optional." +
                               "<p>Example:<p>192.168.1.1, 192.168.1.2:1611");
    // Editing controls stay disabled until a group is selected; updateAgentsDisplay then enables
    // Modify only.
    modifyButton.setEnabled(false);
    saveButton.setEnabled(false);
    addressArea.setEnabled(false);
    
    JScrollPane agentScrollPane = new JScrollPane(agentList);
    agentScrollPane.setPreferredSize(new Dimension(140, 250));
    JPanel panel1 = new JPanel();
    panel1.setLayout(new BorderLayout());
    panel1.add(new JLabel("<html><b>Group Name:</b>"), BorderLayout.NORTH);
    panel1.add(agentScrollPane, BorderLayout.CENTER);
    panel1.add(new JLabel(" "), BorderLayout.EAST);
    contentPane.add(panel1, BorderLayout.WEST);

    agentList.addMouseListener(new ClickAdapter(this));

    modifyButton.addActionListener(new ToggleEditListener(this, addressArea, saveButton, modifyButton));
    saveButton.addActionListener(new AddAgentGroupAction(this, addressArea, agentList, saveButton, modifyButton));

    JPanel panel2 = new JPanel();
    panel2.setLayout(new VerticalLayout());
    panel2.add(new JLabel(" "));
    panel2.add(modifyButton);
    panel2.add(new JLabel(" "));
    panel2.add(saveButton);
    contentPane.add(panel2, BorderLayout.EAST);

    JPanel panel3 = new JPanel();
    panel3.setLayout(new BorderLayout());
    panel3.add(new JLabel("<html><b> Agent Addresses: (separated by comma)</b>"), BorderLayout.NORTH);
    panel3.add(addressArea, BorderLayout.CENTER);
    contentPane.add(panel3, BorderLayout.CENTER);

    JPanel panel4 = new JPanel();
    // Kept so showCloseButtonOnly can swap the New Group, Ok and Cancel buttons for a single Close
    // button.
    this.buttonPanel = panel4;
    contentPane.add(panel4, BorderLayout.SOUTH);

    JButton newButton = new JButton("New Group");
    newButton.addActionListener(new NewGroupListener(this, agentList, addressArea, saveButton, modifyButton));

    JButton okButton = new JButton("Ok");
    okButton.addActionListener(new ListSelectAction(this, agentList));

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new CloseDialogListener(this));

    panel4.add(newButton);
    panel4.add(okButton);
    panel4.add(cancelButton);

    setSize(650, 500);
  }


  /**
   * Builds the text from each agent's toString. For example, Arrays.toString gives "[a, b]" and
   * the brackets are cut to leave "a, b", while an empty list gives "[]", which becomes empty
   * text. An unknown group also leaves the area empty. With nothing selected the method returns
   * without touching any control.
   */
  private void updateAgentsDisplay() {
    String selected = (String)groupList.getSelectedValue();
    if (selected == null) {
      return;
    }
    List agents = AgentRegistry.getInstance().getAgentsInGroup(selected);
    String text = "";
    if (agents != null) {
      text = Arrays.toString(agents.toArray());
      if (text.length() > 1) {
        text = text.substring(1, text.length() - 1);
      }
    }

    addressArea.setText(text);
    // After every refresh the view is read-only: the area and Save are disabled and Modify is
    // enabled, whatever edit state was active before.
    addressArea.setEnabled(false);
    saveButton.setEnabled(false);
    modifyButton.setEnabled(true);
  }




  /**
   * Selects the named group, scrolling it into view, then refreshes the address area for whatever
   * selection results.
   */
  public void setSelectedValue(String name) {
    groupList.setSelectedValue(name, true);
    updateAgentsDisplay();
  }


  /**
   * Returns the stored groupName, not the list's selected value.
   */
  public String getSelectedGroup() {
    return groupName;
  }


  /**
   * Clears the bottom panel and adds one Close button wired to DialogDisposeAction in place of New
   * Group, Ok and Cancel.
   */
  public void showCloseButtonOnly() {
    buttonPanel.removeAll();
    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(new DialogDisposeAction(this));
    buttonPanel.add(closeButton);
  }


  /**
   * Static package-level way into the private refresh for listener classes that hold only a dialog
   * reference.
   */
  static void refreshAgents(AddressGroupsDialog dialog) {
    dialog.updateAgentsDisplay();
  }


  /**
   * Returns the name it stores so a caller can assign and use it in one expression.
   */
  static String setGroupName(AddressGroupsDialog dialog, String groupName) {
    dialog.groupName = groupName;
    return groupName;
  }
}
