/*
 * Builds a modal settings dialog with a single "General" tab taken from SettingsPanels and a row
 * of OK and Cancel buttons. OK is wired to a GeneralSettingsListener given the shared config, the
 * SNMP tab's trap table and the General tab's input components, and Cancel to
 * CloseDialogListener3. The constructor calls createDialog, which ends by showing the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.ui.DialogUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The dialog panel to configuration trap settings.
 *
 */
public class TrapReceiverSettingsDialog extends JDialog {

	private JTabbedPane tabbedPane;

	/**
	 * Creates a new instance of TrapReceiverSettingsDialog.
	 * @param parentFrame the parent frame of the dialog.
	 */
	public TrapReceiverSettingsDialog(Frame parentFrame) {
		// Because the dialog is modal, the setVisible call in createDialog blocks, so the
		// constructor returns only after the dialog closes.
		super(parentFrame, true);
		createDialog();
	}

	/**
	 * Creates the trap setting dialog.
	 */
	public void createDialog() {
		setSize(700, 600);
		setTitle("Trap Receiver Settings");

		// Centring comes after setSize so the 700 by 600 size is used for placement.
		DialogUtil.centerOnFrame(MainFrame.getFrame(), this);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		tabbedPane = new JTabbedPane();
		TrapSettingsPanel gPanel =  SettingsPanels.getGeneralSettingTab();
		tabbedPane.addTab("General ",gPanel);

		JPanel buttonPanel = new JPanel();

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		
		
		GeneralSettingsListener generalSettingsListener = new GeneralSettingsListener(SettingsPanels.getConfig(), SettingsPanels.getSNMPSettingTab(this).getTrapTable(), this, gPanel.getPortCompoment(), gPanel.getForwardIPComponent(), gPanel.getForwardPortComponent(), gPanel.getCommunityComponent(), gPanel.getIsSaveComponent(), gPanel.getIsShowTrapTipsWindowComponent());		
		okButton.addActionListener(generalSettingsListener);
		cancelButton.addActionListener(new CloseDialogListener3(this));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		

		// The tabs go in the BorderLayout centre and the buttons below them in the south.
		contentPane.add(tabbedPane);

	
		
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		//设定窗口关闭的方式
		addWindowListener(new WindowCloseListener(this));
		setVisible(true);
	}

}
