/*
 * Validates and stores the trap settings typed into a settings dialog, then pushes the trapd
 * configuration and restarts trap handling. Fields are read from the dialog's widgets in turn. Any
 * exception while reading or saving shows one "Invalid value." dialog and leaves the dialog open.
 * General settings are written only in mode 0. The trap table model is saved in every mode. After
 * a successful save, the cached settings panels are cleared, the trapd configuration may be sent
 * to the server connection, a TrapRestartThread is started and the dialog is disposed.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.fenbetix.server.TrapdConfigMessage;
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

public class TrapSettingsActionListener implements ActionListener {

	/**
	 * Static, so each new listener replaces the config and trap table used by all instances.
	 */
	private static MibBrowserConfig _config;
	private static GridTable _trapTable;
	
	private Dialog _parent;
	private JTextField _port;
	private JTextField _forwardIP;
	private JTextField _forwardPort;
	private JPasswordField _community;
	private JCheckBox _isSave;
	private JCheckBox _isShowTrapTipsWindow;
	private JCheckBox _isPlayingSound;
	private JCheckBox _toExecuteCmd;
	private JTextField _command;
	private JTextField _allowedCommunity;
	private JComboBox _transport;
	private JComboBox _bindAddress;
	
	public TrapSettingsActionListener(MibBrowserConfig config,
									GridTable trapTable,
									Dialog parent,
									JTextField port,
									JTextField forwardIP,
									JTextField forwardPort,
									JPasswordField community,
									JCheckBox isSave,
									JCheckBox isShowTrapTipsWindow,
									JCheckBox isPlayingSound,
									JCheckBox toExecuteCmd,
									JTextField command,
									JComboBox transport, 
									JComboBox bindAddress,
									JTextField allowedCommunity)
	{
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
		_bindAddress = bindAddress;
		_allowedCommunity = allowedCommunity;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		int flag = BuildMode.getModeCode();
		try {
			String logLevel = _config.getLoggingLevel();
			boolean generalChanged = false;
			
			String localAddress;
			int forwardPort;
			String community;
			String isSaveTrap;
			String isShowTrapTipsWindow;
			String isPlayingSound;
			String exeCmd;
			
			//port
			String tmp = _port.getText().trim();
			// Only the first comma-separated entry is parsed. "161,1162" passes on "161", while
			// "abc,162" fails. Later entries are not checked, and the text is passed on as typed.
			try {
				Integer.parseInt(tmp.split(",")[0].trim());
			}
			catch (NumberFormatException e) {
				// This message never reaches the user, because the outer catch shows only the
				// generic dialog.
				throw new Exception("Invalid port format. Please enter port numbers separated by commas.");
			}
			
			//forward ip
			localAddress = _forwardIP.getText().trim();
			
			//forward port
			forwardPort = 162;
			String forwardPortText = _forwardPort.getText().trim();
			// In non-zero modes the forward-port field's text is used as the community, and
			// forwardPort stays 162.
			if (flag != 0) {
				community = forwardPortText;
			} else {
				// An empty field keeps the default 162. A non-numeric value throws and ends in the
				// error dialog.
				if (forwardPortText.length() > 0)
					forwardPort = Integer.parseInt(_forwardPort.getText().trim());
				
				//community
				community = new String(_community.getPassword());
			}
					
			//isSaveTrap
			isSaveTrap = "false";
			if (_isSave.isSelected())
				isSaveTrap = "true";
			
			//isShowTrapTipsWindow
			isShowTrapTipsWindow = "false";
			if (_isShowTrapTipsWindow.isSelected())
				isShowTrapTipsWindow = "true";
					
			//isPlayingSound
			isPlayingSound = "false";
			if (_isPlayingSound.isSelected())
				isPlayingSound = "true";
			
			//exeCmd
			exeCmd = "";
			boolean executeCmd = _toExecuteCmd.isSelected();
			// The command text is kept only when its checkbox is ticked. In other modes exeCmd
			// stays empty and is not used.
			if (flag == 0) {
				if (executeCmd)
					exeCmd = _command.getText().trim();
				
				if(_config.setGeneral(
						tmp,
						localAddress,
						forwardPort,
						community,
						isSaveTrap,
						isShowTrapTipsWindow,
						isPlayingSound,
						exeCmd,
						_transport.getSelectedIndex(),
						_allowedCommunity.getText().trim(),
						_bindAddress.getSelectedItem().toString()))
				{
					generalChanged = true;
				}

		        // setGeneral returns true when something changed. Only then is the file saved and
		        // the logging level read before the update applied again.
		        if(generalChanged){
		        	_config.saveGeneral(false);
					Logger2.setLevel(logLevel);
				}
	        	// SNMPv3 trap senders named "trapSender" are removed on every mode-0 save, whether
	        	// or not anything changed.
	        	_config.removeSnmpV3TrapSenders("trapSender");
			}
			
            DefaultTableModel model = (DefaultTableModel) _trapTable.getModel();
            _config.saveTraps(model);
		} catch(Exception ex) {
			// The early return skips the panel reset, the config push, the restart and the dialog
			// dispose, so the user can correct the input.
			JOptionPane.showMessageDialog(_parent, MibBrowserUtil.getString("Invalid value."), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}		

		// The cached settings panels are cleared after the save.
		SettingsTabRegistry._generalSettingPanel = null;
		SettingsTabRegistry._smtpSettingPanel = null;
		SettingsTabRegistry._snmpSettingPanel = null;
		
		TrapdConfig tc = TrapdConfig.getInstance();				
		// In mode 0 a missing trapd config is only logged. Otherwise the config is sent only when
		// the configured server IP is local.
		if (flag == 0 && tc == null)
		{
			Logger2.warn("Enterprise edition, but trapd.xml couldn't be found");
		}
		else if (MainFrame.getConfig().isLocalServerIP())
		{
			TrapdConfigMessage message = new TrapdConfigMessage(tc);
			ServerConnection.getInstance().send(message);
            Logger2.info("Sent out trapd.xml object");
		}
		
		// Trap handling is restarted on a new thread, and the dialog is disposed without waiting
		// for it.
		TrapRestartThread thread = new TrapRestartThread(this);
		thread.start();		
        
        _parent.dispose();
	}	
}
