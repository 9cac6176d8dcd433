/*
 * Modal dialog for browsing and editing the address groups held by the AgentConfig singleton. init
 * puts the sorted group names on the left, the selected group's addresses in a text area in the
 * centre, Modify and Save on the right, and New Group, Ok and Cancel at the bottom. Each button is
 * handled by a listener class that receives this dialog and the components it needs. Selecting a
 * group goes through groupSelected, which fills the text area and leaves it read-only until Modify
 * is used. Callers read the result through getSelectedGroup.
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

public class GroupSelectDialog extends JDialog
{
	/**
	 * Returned by getSelectedGroup. This class never assigns it, so it stays null unless other
	 * code in the package sets it.
	 */
	String _selectedGroup;
	private JList _groupNameList;
	private JTextArea _addresses;
	private JButton _modifyBtn;
	private JButton _saveBtn;
	private JPanel _southPanel;
	
	/**
	 * Constructs an <code>GroupSelectDialog</code> instance.
	 * 
	 * @param parent
	 *            the parent frame of this dialog
	 */
	public GroupSelectDialog(Frame parent)
	{
		super(parent, true);
		init();
	}
	
	private void init()
	{
		setTitle("Address Groups");
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		Hashtable agentGroups = AgentConfig.getInstance().getAgentGroups();
		
		DefaultListModel groupNames = new DefaultListModel();
		ArrayList names = new ArrayList();
		// Group names are the keys of the agent group table and are sorted, so the keys must be
		// mutually comparable; groupSelected later casts them to String.
		names.addAll(agentGroups.keySet());
		Collections.sort(names);
		for (Iterator iterator = names.iterator(); iterator.hasNext();)
		{
			Object o = iterator.next();
			groupNames.addElement(o);
		}
		
		JList l = new JList(groupNames);
		_groupNameList = l;
		
		JTextArea address = new JTextArea();
		JButton modifyBtn = new JButton("Modify");
		JButton saveBtn = new JButton("Save");
		_addresses = address;
		_modifyBtn = modifyBtn;
		_saveBtn = saveBtn;
		
		address
				.setToolTipText("<html>IP addresses of SNMP agents. Format: <i>ip:port</i>. The port part is optional.<p>Example:<p>192.168.1.1, 192.168.1.2:1611");
		// Modify, Save and the address area start disabled because no group is selected yet.
		modifyBtn.setEnabled(false);
		saveBtn.setEnabled(false);
		address.setEnabled(false);
		l.setPreferredSize(new Dimension(140, 250));
		
		JPanel groupListPanel = new JPanel();
		groupListPanel.setLayout(new BorderLayout());
		groupListPanel.add(new JLabel("<html><b>Group Name:</b>"),
				BorderLayout.NORTH);
		groupListPanel.add(new JScrollPane(l), BorderLayout.CENTER);
		groupListPanel.add(new JLabel(" "), BorderLayout.EAST);
		cp.add(groupListPanel, BorderLayout.WEST);
		
		// Clicks on the list are handled by GroupSelectMouseAdapter rather than by a selection
		// listener.
		l.addMouseListener(new GroupSelectMouseAdapter(this));
		
		// add modify button listener
		modifyBtn.addActionListener(new EnableEditListener(this, address,
				saveBtn, modifyBtn));
		
		// add save button listener
		saveBtn.addActionListener(new SaveGroupListener(this, address, l,
				saveBtn, modifyBtn));
		
		JPanel modifyPanel = new JPanel();
		modifyPanel.setLayout(new VerticalLayout());
		modifyPanel.add(new JLabel(" "));
		modifyPanel.add(modifyBtn);
		modifyPanel.add(new JLabel(" "));
		modifyPanel.add(saveBtn);
		
		cp.add(modifyPanel, BorderLayout.EAST);
		JPanel addrPanel = new JPanel();
		addrPanel.setLayout(new BorderLayout());
		addrPanel.add(new JLabel("<html><b> Agent Addresses: (separated by comma)</b>"),
				BorderLayout.NORTH);
		
		addrPanel.add(address, BorderLayout.CENTER);
		
		cp.add(addrPanel, BorderLayout.CENTER);
		
		_southPanel = new JPanel();
		cp.add(_southPanel, BorderLayout.SOUTH);
		
		JButton newGroupBtn = new JButton("New Group");
		newGroupBtn.addActionListener(new NewGroupListener(this, l, address, saveBtn,
				modifyBtn));
		
		JButton btnOk = new JButton("Ok");
		btnOk.addActionListener(new SelectGroupListener(this, l));
		
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new DisposeDialogListener2(this));
		
		_southPanel.add(newGroupBtn);
		_southPanel.add(btnOk);
		_southPanel.add(btnCancel);
		
		setSize(650, 500);
	}
	
	final void groupSelected()
	{
		// When nothing is selected, the method returns and leaves the text area unchanged.
		Object o = _groupNameList.getSelectedValue();
		if (o == null)
			return;
		String selectedName = (String) o;
		
		AgentConfig ac = AgentConfig.getInstance();
		List list = ac.getAgentsInGroup(selectedName);
		String listStr = "";
		// A group with no agent list shows an empty text area.
		if (list != null)
		{
			listStr = Arrays.toString(list.toArray());
			// strip the surrounding brackets
			if (listStr.length() > 1)
				listStr = listStr.substring(1, listStr.length() - 1);
		}
		_addresses.setText(listStr);
		// After each new selection the area is read-only and Save is off; only Modify is enabled.
		_addresses.setEnabled(false);
		_saveBtn.setEnabled(false);
		_modifyBtn.setEnabled(true);
	}
	
	public void setSelectedValue(String name)
	{
		// A name that is not in the list clears the selection, so groupSelected returns early and
		// the address area keeps its previous text.
		_groupNameList.setSelectedValue(name, true);
		groupSelected();
	}
	
	public String getSelectedGroup()
	{
		return _selectedGroup;
	}
	
	public void showCloseButtonOnly()
	{
		// Replaces New Group, Ok and Cancel with a single Close button. Call it only after
		// construction, because _southPanel is created in init.
		_southPanel.removeAll();
		JButton closeBtn = new JButton("Close");
		closeBtn.addActionListener(new CancelDialogListener(this));
		_southPanel.add(closeBtn);
	}
}
