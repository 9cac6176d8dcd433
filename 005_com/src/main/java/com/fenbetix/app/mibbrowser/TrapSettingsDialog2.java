/*
 * Modal dialog for trap receiver settings, built and shown from its constructor. It takes shared
 * tabs from SettingsManager and adds an email template panel filled from WatchStore properties.
 * Its OK button hands the config, the trap table and the general tab's controls to
 * TrapdSettingsApplier. A window listener clears SettingsManager's shared panels on close.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.monitor.WatchStore;
import com.fenbetix.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TrapSettingsDialog2 extends JDialog
{
	public TrapSettingsDialog2(Frame owner)
	{
		super(owner,true);
		createDialog();
	}
	
	public void createDialog()
	{
		setSize( 700,600);
		setTitle("Trap Receiver Settings");
		SwingUtils.centerOnFrame(MainFrame.getFrame(),this);

		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		JTabbedPane tabPane = new JTabbedPane();
		GeneralSettingTab generalTab = SettingsManager.getGeneralSettingTab();
		tabPane.addTab("General ",generalTab);
		tabPane.addTab("SMTP",SettingsManager.getSMTPSettingTab());
		Properties props = WatchStore.getProperties();
		EmailTemplatePanel templatePanel = new TrapTemplateSettings(this, props);
		
		// Properties that are missing fall back to "no" for both switches and to empty text for
		// both templates.
		templatePanel.setValues(StringUtil.getBool(props.getProperty("trapReceiver.templateEnabled", "no")),
				StringUtil.getBool(props.getProperty("trapReceiver.subjectTemplateEnabled", "no")),
				props.getProperty("trapReceiver.subjectTemplate", ""),
				props.getProperty("trapReceiver.template", ""));
		tabPane.addTab("Email Template", templatePanel);
		tabPane.addTab("SNMPv3 Trap Receiver",SettingsManager.getSNMPSettingTab(this));
		

		
		JPanel bottomPanel = new JPanel();
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(new TrapdSettingsApplier(SettingsManager.getConfig(),
		        SettingsManager.getSNMPSettingTab(this).getTrapTable(), this,generalTab.getPortCompoment(),
		        generalTab.getForwardIPComponent(),generalTab.getForwardPortComponent(),generalTab.getCommunityComponent(),
		        generalTab.getIsSaveComponent(),generalTab.getIsShowTrapTipsWindowComponent(),
		        generalTab.getIsPlayingSoundComponent(),generalTab.getToExecuteCmd(),generalTab.getCommand()));
		
		cancelButton.addActionListener(new CancelSettingsAction(this));
		bottomPanel.add(okButton);
		bottomPanel.add(cancelButton);
		contentPane.add(tabPane);
		contentPane.add(bottomPanel,BorderLayout.SOUTH);
		this.addWindowListener(new TrapSettingsWindowListener(this));
		// Because the dialog is modal, setVisible blocks until the dialog closes, so the
		// constructor returns only after the user is done with it.
		setVisible(true);

	}
}
