/*
 * Shows this client's identity and license state as a read-only HTML table in a dialog. The
 * constructor sets the layout and title, builds the content and then packs it, so the editor's
 * 500x400 preferred size decides the dialog size. The rows are rendered with the head/body helpers
 * from MibModulesDialog. The expiry row comes from LicenseManager.getExpireTime. The Ok button
 * disposes the dialog.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MibModulesDialog;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LicenseInfoDialog extends JDialog implements ActionListener
{
	
	public LicenseInfoDialog(Frame frame, boolean make)
	{
		super(frame, make);

		setLayout(new BorderLayout());
		setTitle(LicenseManager.FLOATING_LICENSE_DIALOG_INFO_TITLE);
	
		createDialogContent();
		pack();
	}
	
	public void createDialogContent()
	{
		int n = LicenseManager.controlFlag;
		// The "Client ID" row shows only the MAC address, not the user@MAC form that
		// LicenseClientInfo.getClientID sends to the server.
		String clientID = LicenseClientInfo.getMac();
		String machineName = LicenseClientInfo.getMachineName();
		String platform = LicenseClientInfo.getPlatform();
		String timeZone = LicenseClientInfo.getTimeZone();

		JEditorPane editor = new JEditorPane();
		editor.setContentType("text/html");
		editor.setEditable(false);
		editor.setPreferredSize(new Dimension(500, 400));

		// The text starts with one space and the rows are then appended as label/value pairs in
		// display order.
		StringBuffer sb = new StringBuffer(" ");
		sb.append(MibModulesDialog.addTabsContentsHead("Client ID: ")).append(MibModulesDialog.addTabsContentsBody(clientID));
		sb.append(MibModulesDialog.addTabsContentsHead("Machine Name: ")).append(MibModulesDialog.addTabsContentsBody(machineName));
		sb.append(MibModulesDialog.addTabsContentsHead("Expire: "));
		// deactivateLicense sets the expiry to -1, so any non-positive value shows "No License". A
		// positive value is read as epoch milliseconds and formatted with Date.toString.
		long expire = LicenseManager.getExpireTime();
		if (n == 0)
		{
			if (expire > 0)
				sb.append(MibModulesDialog.addTabsContentsBody(new Date(expire).toString())); 
			else sb.append(MibModulesDialog.addTabsContentsBody("No License"));
			
		}
		if (n != 0)
		{
			// With a non-zero flag, the expiry row always reads "No License" and
			// MibBrowserUtil.stateFlag is flipped each time the content is built.
			MibBrowserUtil.stateFlag = !MibBrowserUtil.stateFlag;
			sb.append(MibModulesDialog.addTabsContentsBody("No License"));
		}
		sb.append(MibModulesDialog.addTabsContentsHead("Platform: ")).append(MibModulesDialog.addTabsContentsBody(platform));
		sb.append(MibModulesDialog.addTabsContentsHead("Time Zone: ")).append(MibModulesDialog.addTabsContentsBody(timeZone));
		
		editor.setText(sb.toString());
		// Resetting the caret after setText makes the scroll pane open at the top of the content.
		editor.setCaretPosition(0);

		JScrollPane scrollPane = new JScrollPane(editor);

		getContentPane().add(scrollPane, BorderLayout.CENTER);

		JPanel bottomPane = new JPanel();
		JButton ok = new JButton("Ok");
		bottomPane.add(ok);
		getContentPane().add(bottomPane, BorderLayout.SOUTH);
		// The dialog is its own listener, so a click on Ok ends up in actionPerformed.
		ok.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent evt) 
	{
		// dispose releases the window, and nothing else is saved or changed on close.
		dispose();
	}
}
