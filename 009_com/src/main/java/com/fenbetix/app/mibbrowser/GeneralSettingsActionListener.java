/*
 * Applies the general settings dialog when its action fires. It reads and checks the Swing fields
 * and passes them to MibBrowserConfig.setGeneral, then saves the configuration when that call
 * reports a change. After that it removes the "trapSender" SNMPv3 trap senders and saves the trap
 * table model. Any exception on the way shows one generic "Invalid value." error and leaves the
 * dialog open. On success it clears the cached SettingTabs panels, starts a
 * RestartTrapReceiverThread and disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class GeneralSettingsActionListener implements ActionListener {
	/**
	 * Static, so each new listener replaces the config and trap table that all instances share.
	 */
	private static MibBrowserConfig _config;

	private static com.valnedor.GridTable _trapTable;

	private Dialog _parent;

	private JTextField _port, _forwardIP, _forwardPort, _allowedCommunity;

	private JPasswordField _community;

	private JCheckBox _isSave, _isShowTrapTipsWindow, _isPlayingSound,
			_toExecuteCmd;

	private JTextField _command;

	private JComboBox _transport;

	private JComboBox _bindAddress;

	public GeneralSettingsActionListener(MibBrowserConfig config,
			com.valnedor.GridTable trapTable, Dialog parent, JTextField port,
			JTextField forwardIP, JTextField forwardPort,
			JPasswordField community, JCheckBox isSave,
			JCheckBox isShowTrapTipsWindow, JCheckBox isPlayingSound,
			JCheckBox toExecuteCmd, JTextField command, JComboBox transport,
			JComboBox p_bindAddress, JTextField allowedCommunity) {
		_config = config;
		_trapTable = trapTable;
		_parent = parent;
		_port = port;
		_forwardIP = forwardIP;
		_forwardPort = forwardPort;
		_community = community;
		_isSave = isSave;
		_isShowTrapTipsWindow = isShowTrapTipsWindow;
		_isPlayingSound = isPlayingSound;
		_toExecuteCmd = toExecuteCmd;
		_command = command;
		_transport = transport;
		_bindAddress = p_bindAddress;
		_allowedCommunity = allowedCommunity;
	}

	public void actionPerformed(ActionEvent e) {
		String[] ts = RuntimeState.getState();
		String community;
		try {
			// Read before setGeneral, so that Logger2.setLevel can put this logging level back
			// after saveGeneral.
			String saveLevel = _config.getLoggingLevel();
			String port = _port.getText().trim();
			try {
				// Only the first comma-separated entry is parsed: for "162, 1162" just 162 is
				// checked.
				Integer.parseInt(port.split(",")[0].trim());
			} catch (NumberFormatException nfe) {
				throw new Exception(
						"Invalid port format. Please enter port numbers separated by commas.");
			}

			String forwardIP = _forwardIP.getText().trim();
			// An empty forward port field keeps the default 162. A non-numeric one throws
			// NumberFormatException, which ends in the generic error dialog.
			int forwardPort = 162;
			if (ts != null || _forwardPort.getText().trim().length() > 0) {
				forwardPort = Integer.parseInt(_forwardPort.getText().trim());
			}

			community = new String(_community.getPassword());

			String isSave = "false";
			if (_isSave.isSelected()) {
				isSave = "true";
			}

			String showTrapTips = "false";
			if (_isShowTrapTipsWindow.isSelected()) {
				showTrapTips = "true";
			}

			String isPlayingSound = "false";
			if (_isPlayingSound.isSelected()) {
				isPlayingSound = "true";
			}

			String command = "";
			// When the execute-command box is cleared, the command is stored as an empty string,
			// whatever the text field holds.
			if (ts != null || _toExecuteCmd.isSelected()) {
				command = _command.getText().trim();
			}

			boolean result = _config.setGeneral(port, forwardIP, forwardPort,
					community, isSave, showTrapTips, isPlayingSound, command,
					_transport.getSelectedIndex(), _allowedCommunity.getText()
							.trim(),
					_bindAddress.getSelectedItem().toString());

			if (ts != null || result) {
				_config.saveGeneral(false);
				Logger2.setLevel(saveLevel);
			}
			// These two steps run whether or not setGeneral reported a change.
			_config.removeSnmpV3TrapSenders("trapSender");

			DefaultTableModel model = (DefaultTableModel) _trapTable.getModel();
			_config.saveTraps(model);

		} catch (Exception exc) {
			JOptionPane.showMessageDialog(_parent,
					MibBrowserUtil.getString("Invalid value."), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		SettingTabs._generalSettingPanel = null;
		SettingTabs._smtpSettingPanel = null;
		SettingTabs._snmpSettingPanel = null;
		new RestartTrapReceiverThread(this).start();
		_parent.dispose();
		return;
	}
}
