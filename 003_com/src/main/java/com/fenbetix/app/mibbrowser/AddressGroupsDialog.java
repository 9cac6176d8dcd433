/*
 * Shows a modal dialog for viewing and editing the agent groups held by AgentRegistry. The left
 * side lists the group names in sorted order, the center holds a comma-separated address area,
 * Modify and Save sit beside it, and New Group, Ok and Cancel run along the bottom. Every button
 * and list reaction is handed to a listener object that receives this dialog plus the components
 * it needs, so the dialog itself only builds the layout and refreshes the address area.
 * groupSelected loads the chosen group's addresses, and showCloseButtonOnly swaps the bottom row
 * for a single Close button.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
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

public class AddressGroupsDialog extends JDialog{
	/**
	 * Package-visible and never assigned in this class; getSelectedGroup returns whatever it
	 * holds, which is null until another class sets it.
	 */
	String _selectedGroup;
    private JList _groupNameList;
	private JTextArea _addresses;
	private JButton _modifyBtn;
	private JButton _saveBtn;
	private JPanel _southPanel;

	public AddressGroupsDialog(Frame parentFrame){
		super(parentFrame, true);
		
		init();
	}

	private void init() {
		this.setTitle("Address Groups");

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		// panel for left
		Hashtable groupsHash = AgentRegistry.getInstance().getAgentGroups();
		DefaultListModel nameModel;
		nameModel = new DefaultListModel();

		// The names come from Hashtable keys, which have no defined order, so they are copied into
		// a list and sorted before they fill the model; the sort needs every key to be Comparable
		// with the others.
		ArrayList list = new ArrayList();
		list.addAll(groupsHash.keySet());
		
		Collections.sort(list);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object groupName = iter.next();
			nameModel.addElement(groupName);
		}
		
		JList groupList;
		groupList = new JList(nameModel);
		_groupNameList = groupList;
		JTextArea addrTxt;
		addrTxt = new JTextArea();
		_addresses = addrTxt;
		JButton modifyBtn;
		modifyBtn = new JButton("Modify");
		_modifyBtn = modifyBtn;
		JButton saveBtn;
		saveBtn = new JButton("Save");
		_saveBtn = saveBtn;
		addrTxt.setToolTipText("<html>IP addresses of SNMP agents. Format: <i>ip:port</i>. The port part is optional.<p>Example:<p>192.168.1.1, 192.168.1.2:1611");

		// Nothing is selected when the dialog opens, so the editing controls start disabled;
		// groupSelected later enables Modify only.
		modifyBtn.setEnabled(false);
		saveBtn.setEnabled(false);
		addrTxt.setEnabled(false);
		JScrollPane groupScrollPane = new JScrollPane(groupList);
		groupScrollPane.setPreferredSize(new Dimension(140, 250));
		
		JPanel nameLabelPane;
		nameLabelPane = new JPanel();
		nameLabelPane.setLayout(new BorderLayout());
		nameLabelPane.add(new JLabel("<html><b>Group Name:</b>"), BorderLayout.NORTH);
		nameLabelPane.add(groupScrollPane, BorderLayout.CENTER);
		nameLabelPane.add(new JLabel(" "), BorderLayout.EAST);
		contentPane.add(nameLabelPane, BorderLayout.WEST);
		
		// add listener for the list
		groupList.addMouseListener(new GroupSelectionListener(this));
		
		// modify the content of upper addr field
		modifyBtn.addActionListener(new ModifyListener(this, addrTxt, saveBtn, modifyBtn));
		// save the modifications
		saveBtn.addActionListener(new SaveListener(this, addrTxt, groupList, saveBtn, modifyBtn));
		
		// panel for the modify and save buttons
		JPanel buttonPane;
		buttonPane = new JPanel();
		buttonPane.setLayout(new VerticalLayout());
		buttonPane.add(new JLabel(" "));
		buttonPane.add(modifyBtn);
		buttonPane.add(new JLabel(" "));
		buttonPane.add(saveBtn);
		contentPane.add(buttonPane, BorderLayout.EAST);
		
		// panel for right
		JPanel addrPanel;
		addrPanel = new JPanel();
		addrPanel.setLayout(new BorderLayout());
		addrPanel.add(new JLabel("<html><b> Agent Addresses: (separated by comma)</b>"), BorderLayout.NORTH);
		addrPanel.add(addrTxt, BorderLayout.CENTER);
		contentPane.add(addrPanel, BorderLayout.CENTER);
				
		// button panel for bottom
		JPanel btnPanel;
		btnPanel = new JPanel();
		// Kept so that showCloseButtonOnly can clear and refill the bottom row after init has run.
		_southPanel = btnPanel;
		
		contentPane.add(btnPanel, BorderLayout.SOUTH);
		JButton newBtn;
		newBtn = new JButton("New Group");
		
		// add new group
		newBtn.addActionListener(new NewGroupListener(this, groupList, addrTxt, saveBtn, modifyBtn));
		
		JButton okBtn;
		okBtn = new JButton("Ok");
		
		// if clicked ok btn
		okBtn.addActionListener(new GroupOkListener(this, groupList));
		
		JButton cancelBtn;
		cancelBtn = new JButton("Cancel");
		// if clicked cancel btn
		cancelBtn.addActionListener(new GroupCancelListener(this));

		btnPanel.add(newBtn);
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);

		setSize(650, 500);
	}
	
	final void groupSelected() {
        String groupName = (String) _groupNameList.getSelectedValue();
		if (groupName == null)
			return;
		AgentRegistry agentReg = AgentRegistry.getInstance();
		List address = agentReg.getAgentsInGroup(groupName);
		String addr = "";

        if (address != null) {
            addr = Arrays.toString(address.toArray());
            if (addr.length() > 1) 
                addr = addr.substring(1, addr.length() - 1);
        }	

        _addresses.setText(addr);
        // Showing a group always returns to read-only mode. Save stays off until Modify is
        // pressed, and any unsaved text in the area is replaced.
        _addresses.setEnabled(false);
        _saveBtn.setEnabled(false);
        _modifyBtn.setEnabled(true);
	}

	/**
	 * Passing true also scrolls the item into view. A name that is not in the list clears the
	 * selection, so groupSelected returns early and the area keeps its old text.
	 */
	public void setSelectedValue(String v) {
		_groupNameList.setSelectedValue(v, true);
        groupSelected();
	}
	
	public String getSelectedGroup() {
		return _selectedGroup;
	}
	
	/**
	 * Removes New Group, Ok and Cancel from the bottom panel and leaves Close as its only button.
	 */
	public void showCloseButtonOnly () {
		_southPanel.removeAll();
		JButton closeBtn = new JButton("Close");
		closeBtn.addActionListener(new CloseListener2(this));
		_southPanel.add(closeBtn);	
	}



}
