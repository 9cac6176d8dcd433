/*
 * Modal dialog that collects a floating license server IP and port, applies them to
 * FloatingLicense and saves them. The constructor places the inherited center panel above an
 * Ok/Exit button row. actionPerformed either closes on Exit, or checks both fields, pushes them
 * into FloatingLicense, may request a license, and saves the settings before closing.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FloatingLicenseServerDialog extends LicenseSettingDialog implements ActionListener
{
	public FloatingLicenseServerDialog(Frame frame, int requestMode)
	{
		super(frame, true);
		setTitle("Floating License Server Settings");
		setSize(280, 120);
		this.setLayout(new BorderLayout());
		this.setResizable(false);
		// A positive mode makes Ok also request a license with this mode; zero or less only stores
		// the settings.
		this._requestMode = requestMode;
		createDialogContent();
	}

	protected void createDialogContent()
	{
		JPanel centralPane = super.getCenterPanel();
		JPanel jpButton = getBottomPanel();

		getContentPane().add(centralPane, BorderLayout.CENTER);
		getContentPane().add(jpButton, BorderLayout.SOUTH);
	}

	protected JPanel getBottomPanel()
	{
		JPanel jp = new JPanel();
		JButton okBtn = new JButton("Ok");
		// Makes Enter trigger Ok.
		getRootPane().setDefaultButton(okBtn);
		JButton exitBtn = new JButton("Exit");
		jp.add(okBtn);
		jp.add(exitBtn);
		okBtn.addActionListener(this);
		exitBtn.addActionListener(this);
		return jp;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The action command defaults to the button text, so only the Exit button matches here; Ok
		// falls through to validation.
		boolean exit = "Exit".equalsIgnoreCase(e.getActionCommand());
		if (exit)
		{
			dispose();
			return;
		}
		int serverIPLen = _serverIP.getText().trim().length();
		// An empty field shows a warning and returns without disposing, so the user can correct
		// it.
		if (serverIPLen == 0)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "Server IP can not be empty", "Floating License Info", JOptionPane.WARNING_MESSAGE);
			return;
		}
		int serverPortLen = _serverPort.getText().trim().length();
		if (serverPortLen == 0)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(), "Server port can not be empty", "Floating License Info", JOptionPane.WARNING_MESSAGE);
			return;
		}
		Properties settings = new Properties();
		settings.setProperty("serverIP", _serverIP.getText().trim());
		settings.setProperty("serverPort", _serverPort.getText().trim());
		FloatingLicense.setServerIP(_serverIP.getText().trim());
		FloatingLicense.setServerPort(_serverPort.getText().trim());
		if (_requestMode > 0)
			FloatingLicense.requestLicense(_requestMode);
		try
		{
			FloatingLicense.saveFloatingLicenseServerSetting(settings);
		} catch (IOException e1)
		{
			// A save failure is only printed; the dialog still closes and the values set above
			// stay in effect.
			e1.printStackTrace();
		}
		dispose();
	}
}
