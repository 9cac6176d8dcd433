/*
 * Lets the user browse the agent groups held by AgentRegistry and view the comma-separated agent
 * addresses of the selected group. The New Group, Ok, Cancel, Modify and Save actions are each
 * wired to a separate listener object that receives this dialog and the components it acts on.
 * init builds the group list and the form with the address area and both edit buttons disabled.
 * groupSelected then fills the area for the selected group and enables only Modify.
 * setSelectedValue lets a caller preselect a group, and showCloseButtonOnly swaps the bottom
 * buttons for a single Close button.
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
import java.util.Set;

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
	/**
	 * Not assigned anywhere in this class; getSelectedGroup returns whatever it holds, which is
	 * null until something sets it.
	 */
	String _selectedGroup;
	private JList _groupNameList;
	private JTextArea _addresses;
	private JButton _modifyBtn;
	private JButton _saveBtn;
	private JPanel _southPanel;

	public AddressGroupDialog(Frame parent) {
		super(parent, true);
		init();
	}

	private void init() {
		setTitle("Address Groups");
		Container cont = getContentPane();
		cont.setLayout(new BorderLayout());

		// Only the keys of this table are used here, as the group names; each group's addresses
		// are fetched later in groupSelected.
		Hashtable map = AgentRegistry.getInstance().getAgentGroups();
		DefaultListModel grpModel = new DefaultListModel();
		int appCode = com.fenbetix.app.mibbrowser.BuildMode.getMode();
		{
			ArrayList list = new ArrayList();
			Set keySet = map.keySet();
			list.addAll(keySet);
			// The names are sorted before they enter the list model, so the keys must be mutually
			// comparable, such as Strings.
			Collections.sort(list);
			for (Iterator it = list.iterator(); it.hasNext(); ) {
				Object grp = it.next();
				grpModel.addElement(grp);
				// When the build mode is 0, only the first name in sorted order is added to the
				// list.
				if (appCode == 0) {
					break;
				}
			}
		}
		JList grpList = new JList(grpModel);
		_groupNameList = grpList;

		JTextArea addresses = new JTextArea();
		JButton modBtn = new JButton("Modify");
		JButton saveBtn = new JButton("Save");
		_addresses = addresses;
		_modifyBtn = modBtn;
		_saveBtn = saveBtn;
		addresses.setToolTipText("<html>IP addresses of SNMP agents. Format: <i>ip:port</i>. The port part is optional.<p>Example:<p>192.168.1.1, 192.168.1.2:1611");
		// The address area and both edit buttons start disabled so nothing can be edited or saved
		// before a group is chosen.
		modBtn.setEnabled(false);
		saveBtn.setEnabled(false);
		addresses.setEnabled(false);
		JScrollPane sp = new JScrollPane(grpList);
		sp.setPreferredSize(new Dimension(140, 250));

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(new JLabel("<html><b>Group Name:</b>"), BorderLayout.NORTH);
		leftPanel.add(sp, BorderLayout.CENTER);
		// A single-space label in the east slot adds a small gap between the group list and the
		// address area.
		JLabel intervalLabel = new JLabel(" ");
		leftPanel.add(intervalLabel, BorderLayout.EAST);
		cont.add(leftPanel, BorderLayout.WEST);

		grpList.addMouseListener(new GroupSelectionClickListener(this));
		modBtn.addActionListener(new EnableEditListener(
				this, addresses, saveBtn, modBtn));
		saveBtn.addActionListener(new SaveGroupListener(
				this, addresses, grpList, saveBtn, modBtn));
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new VerticalLayout());
		rightPanel.add(new JLabel(" "));
		rightPanel.add(modBtn);
		rightPanel.add(new JLabel(" "));
		rightPanel.add(saveBtn);
		cont.add(rightPanel, BorderLayout.EAST);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(new JLabel("<html><b> Agent Addresses: (separated by comma)</b>"), BorderLayout.NORTH);
		centerPanel.add(addresses, BorderLayout.CENTER);
		cont.add(centerPanel, BorderLayout.CENTER);

		JPanel btnPanel = new JPanel();
		// Kept so showCloseButtonOnly can later replace the New Group, Ok and Cancel buttons.
		_southPanel = btnPanel;
		cont.add(btnPanel, BorderLayout.SOUTH);
		JButton newBtn = new JButton("New Group");
		newBtn.addActionListener(new NewGroupListener(
				this, grpList, addresses, saveBtn, modBtn));
		JButton okBtn = new JButton("Ok");
		okBtn.addActionListener(new SelectGroupListener(this, grpList));
		JButton cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(new DialogDisposeListener(this));
		btnPanel.add(newBtn);
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);

		setSize(650, 500);
	}

	/**
	 * Runs only when BuildMode.getModeCode() is 0; otherwise the address area is left unchanged. A
	 * null selection also returns early.
	 */
	final void groupSelected() {
		int appCode = com.fenbetix.app.mibbrowser.BuildMode.getModeCode();
		String grp = (String) _groupNameList.getSelectedValue();
		if (grp == null) {
			return;
		}
		List addresses = AgentRegistry.getInstance().getAgentsInGroup(grp);
		String strAddresses = "";
		if (appCode == 0) {
			if (addresses != null) {
				strAddresses = Arrays.toString(addresses.toArray());
				if (appCode == 0) {
					if (strAddresses.length() > 1) {
						strAddresses = strAddresses.substring(1, strAddresses.length() - 1);
					}
				}
			}
			_addresses.setText(strAddresses);
			// The addresses are shown read-only: Save stays off and only Modify is enabled, so
			// editing needs an explicit Modify click.
			_addresses.setEnabled(false);
			_saveBtn.setEnabled(false);
			_modifyBtn.setEnabled(true);
		}
	}

	public void setSelectedValue(String str) {
		// The second argument scrolls the list so the chosen group is visible. A null str clears
		// the selection, and groupSelected then returns without touching the address area.
		_groupNameList.setSelectedValue(str, true);
		groupSelected(); // show IP address list
	}

	public String getSelectedGroup() {
		return _selectedGroup;
	}

	public void showCloseButtonOnly() {
		// The removed buttons and their listeners are dropped, so afterwards the only way to close
		// from this panel is the Close button.
		_southPanel.removeAll();
		JButton closeBtn = new JButton("Close");
		closeBtn.addActionListener(new DialogCloseListener2(this));
		_southPanel.add(closeBtn);
	}
}
