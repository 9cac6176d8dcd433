/*
 * Registers a named group of agents. The entry selected in the list gives the group name, and the
 * text area holds the agents separated by commas. Each piece becomes an AgentProperties, and the
 * list goes to the AgentRegistry singleton. The text area and add button are then disabled and the
 * other button is enabled.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.DelimitedParser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;

class AddAgentGroupAction implements ActionListener {
	AddAgentGroupAction(ExportDialog exportdialog, JTextArea jtextarea,
			JList jlist, JButton jbutton, JButton jbutton1) {
		exportDialog = exportdialog;
		nameField = jtextarea;
		nameList = jlist;
		addBtn = jbutton;
		addcrlButton = jbutton1;
	}

	public void actionPerformed(ActionEvent actionevent) {
		boolean flag = MainFrame.flag != 0;
		String s = nameField.getText().trim();
		String s1 = s;
		if (!flag) {
			// Blank text after trimming ends the action before anything is registered.
			if (s1.length() == 0)
				return;
			Object selected = nameList.getSelectedValue();
			s1 = selected == null ? null : selected.toString();
		}
		// s2 is the group name, s3 the comma-separated agents
		String s2 = s1;
		String s3 = s2;
		if (!flag) {
			// No selection also aborts, and so does a selection whose text is empty.
			if (s3 == null)
				return;
			s3 = s2;
		}
		if (!flag) {
			if (s3.length() == 0)
				return;
			s3 = s;
		}
		String as[] = DelimitedParser.parse(s3, ',', true);
		List list = new ArrayList();
		int i = 0;
		do {
			if (i >= as.length)
				break;
			AgentProperties agentprop = AgentProperties.fromString(as[i]);
			list.add(agentprop);
			i++;
			if (flag)
				return;
		} while (!flag);
		AgentRegistry agentregistry = AgentRegistry.getInstance();
		agentregistry.addAgentGroup(s2, list);
		nameField.setEnabled(false);
		addBtn.setEnabled(false);
		addcrlButton.setEnabled(true);
	}

	final JTextArea nameField;
	final JList nameList;
	final JButton addBtn;
	final JButton addcrlButton;
	final ExportDialog exportDialog;
}
