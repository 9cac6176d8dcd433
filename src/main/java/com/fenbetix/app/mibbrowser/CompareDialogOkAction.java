/*
 * Handles the OK button of the device comparison dialog held by an AppWindow. It turns the text of
 * both address combos into AgentProperties through getAgentProperties, which also adds each agent
 * to its combo. If an address is blank it shows an error and puts focus back on that combo. When
 * both are valid it starts a DeviceCompareThread, keeps the second agent in a static field that
 * CompareStartAction reads to preselect the next dialog, and disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Starts the comparison of the two devices chosen in the dialog for
 * comparing devices.
 */
class CompareDialogOkAction implements ActionListener {

	private AppWindow _deviceCompare;

	//store the last device2 information
	private static AgentProperties _lastDevice2; 

	//set once this action has been performed
	private static boolean _isOK = false;
	
	public static boolean isOK() {
		return _isOK;
	}

	public static void setOK(boolean isOK) {
		CompareDialogOkAction._isOK = isOK;
	}

	public CompareDialogOkAction(AppWindow deviceCompare) {
		_deviceCompare = deviceCompare;
	}
	
	public static AgentProperties getLastDevice2() {
		return _lastDevice2;
	}

	/**
	 * Returns null when the editor text is blank. A selected item that is not a String and whose
	 * text matches the editor unchanged is returned as it is. Otherwise a new AgentProperties is
	 * built from the editor text and filled by AgentDefaults. It is then passed through
	 * addToAddressCombo, whose return value is the one kept, and selected in the combo.
	 */
	public static AgentProperties getAgentProperties(JComboBox addressCombo) {
		Object agentOrHost = addressCombo.getSelectedItem();
		String hostNameOrIP =
			((JTextField) addressCombo.getEditor().getEditorComponent()).getText();

		boolean isAgentProp = false;

		if (hostNameOrIP.trim().length() != 0)
			isAgentProp = (agentOrHost instanceof String);
		else
			return null;

		// an unedited selection that is not plain text is used as it is
		if (!isAgentProp && hostNameOrIP.equals(agentOrHost.toString()))
			return (AgentProperties) addressCombo.getSelectedItem();

		isAgentProp = hostNameOrIP.equals(agentOrHost.toString());

		AgentProperties ap = null;
		if (!isAgentProp) {
			ap = new AgentProperties(hostNameOrIP);
		}
		else {
			ap = new AgentProperties(agentOrHost.toString());
		}

		ap = MibBrowserUtil.addToAddressCombo(
			addressCombo,
			AgentDefaults.getInstance().fillAgentPropWithDefault(ap));
		addressCombo.setSelectedItem(ap);

		return ap;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Set before any check, so it is already true when a blank address keeps the dialog open.
		_isOK = true;
		// get all the information on the dialog
		JComboBox addressCombo1 = _deviceCompare.getAddress1Combo();
		JComboBox addressCombo2 = _deviceCompare.getAddress2Combo();
		AgentProperties ap1 = null;
		AgentProperties ap2 = null;
		String operation = _deviceCompare.getOperation();
		Object oid = _deviceCompare.getOidCombo();
		
		ap1 = getAgentProperties(addressCombo1);
		if (ap1 == null) 
		{
			JOptionPane.showMessageDialog(
				MainFrame.getFrame(),
				MibBrowserUtil.getString(
					"Invalid value.\n" + "Please input an IP address or host name."),
				"Error",
				JOptionPane.ERROR_MESSAGE);
			addressCombo1.requestFocus();
			return;
		}

		ap2 = getAgentProperties(addressCombo2);
		if (ap2 == null) 
		{
			JOptionPane.showMessageDialog(
			MainFrame.getFrame(),
			MibBrowserUtil.getString(
				"Invalid value.\n" + "Please input an IP address or host name."),
			"Error",
			JOptionPane.ERROR_MESSAGE);
			addressCombo2.requestFocus();
			return;
		}		
		
		new DeviceCompareThread(operation, oid, ap1, ap2).start();
		_lastDevice2 = ap2;
		_deviceCompare.getDeviceCompareDialog().dispose();
	}

}
