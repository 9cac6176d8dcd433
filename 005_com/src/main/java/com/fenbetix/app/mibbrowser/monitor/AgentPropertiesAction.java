/*
 * Takes the host or IP address typed in a text field, stores it in the MonitorTarget's agent
 * properties, and opens an AgentPropertiesDialog on those properties, owned by the given dialog
 * and centred on the main frame.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.minerix.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AgentPropertiesAction implements ActionListener {
	private JDialog dialog;
	private JTextField addressField;
	private MonitorTarget agentSettings;

	public AgentPropertiesAction(JDialog dialog, JTextField addressField,
			MonitorTarget agentSettings) {
		this.dialog = dialog;
		this.addressField = addressField;
		this.agentSettings = agentSettings;
	}

	public void actionPerformed(ActionEvent e) {
		String ipAddress = addressField.getText().trim();

		// A blank or all-space address shows an error and returns before the stored address is
		// changed or any dialog opens.
		if (ipAddress.trim().length() == 0) {
			JOptionPane.showMessageDialog(dialog, MibBrowserUtil
					.getString("Address is empty. Please input an IP address or host name."),
					"Message", JOptionPane.ERROR_MESSAGE);
			return;
		}

		//update AgentProperties
		agentSettings.getAgentProperties().setIPAddress(ipAddress);

		// The address was set just above, so the dialog receives properties that already carry it.
		AgentPropertiesDialog dialog1 = new AgentPropertiesDialog(dialog, true,
				false, agentSettings.getAgentProperties());
		SwingUtil.centerOnFrameTop(MainFrame.getFrame(), dialog1);
		dialog1.setVisible(true);
	}
}
