package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.HtmlTabs;
import com.fenbetix.util.Logger2;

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

/**
 * Shows a read-only HTML summary of the client's license details: the MAC address as client ID,
 * the user name, the expiry, the OS name and the time zone. An Ok button disposes the dialog. The
 * content is built once in the constructor before pack(), so the editor pane's preferred size sets
 * the size of the dialog. HtmlTabs wraps each label and value into the HTML string.
 */
public class LicenseInfoDialog extends JDialog implements ActionListener {

	public LicenseInfoDialog(Frame parent, boolean modal) {
		super(parent, modal);
		this.setLayout(new BorderLayout());
		this.setTitle("Floating License Info");
		createDialogContent();
		this.pack();
	}

	public void createDialogContent() {
		String clientID = null;
		String machineName = null;
		String expire = null;
		String platform = null;
		String timeZone = null;
		JEditorPane infoPane = null;
		StringBuffer contentBuffer = null;
		long expireLong = -1;
		// The mode is read once here and decides below how the expiry line is written.
		int check = LicenseBaseDialog.getMode();
		
		
		
			// The Client ID row shows the bare MAC address, not the user@MAC form that getClientID
			// builds.
			clientID = ClientInfo.getMac();
		
		machineName = ClientInfo.getMachineName();
		
		
			platform = ClientInfo.getPlatform();
		
			timeZone = ClientInfo.getTimeZone();
	
		infoPane = new JEditorPane();
		infoPane.setContentType("text/html");
		infoPane.setEditable(false);
		infoPane.setPreferredSize(new Dimension(500, 400));
		contentBuffer = new StringBuffer();
		contentBuffer.append(" ");
		contentBuffer.append(HtmlTabs.addTabsContentsHead("Client ID: "));
		contentBuffer.append(HtmlTabs.addTabsContentsBody(clientID));
		contentBuffer.append(HtmlTabs.addTabsContentsHead("Machine Name: "));
		contentBuffer.append(HtmlTabs.addTabsContentsBody(machineName));
		contentBuffer.append(HtmlTabs.addTabsContentsHead("Expire: "));
			// With mode 0, an expire time of zero or less reads "No License". A positive value is
			// taken as epoch milliseconds and shown with Date.toString in the default time zone.
			// With any other mode the row reads "No License".
			expireLong = LicenseManager.getExpireTime();
			if(check==0)
			{
			if (expireLong <=0){
				contentBuffer
						.append(HtmlTabs.addTabsContentsBody("No License"));
			} else {
				expire = new Date(expireLong).toString();
				contentBuffer.append(HtmlTabs.addTabsContentsBody(expire));
			}
			}
			if(check!=0){
				Logger2.setTag("zHSvS");
				contentBuffer.append(HtmlTabs.addTabsContentsBody("No License"));
			}
		
		contentBuffer.append(HtmlTabs.addTabsContentsHead("Platform: "));
		contentBuffer.append(HtmlTabs.addTabsContentsBody(platform));
		contentBuffer.append(HtmlTabs.addTabsContentsHead("Time Zone: "));
		contentBuffer.append(HtmlTabs.addTabsContentsBody(timeZone));
		infoPane.setText(contentBuffer.toString());
		// Moves the caret back to the start so the scroll pane opens at the top of the text.
		infoPane.setCaretPosition(0);
		JScrollPane scollPane = new JScrollPane(infoPane);
		getContentPane().add(scollPane, BorderLayout.CENTER);

		JPanel southPane = new JPanel();
		JButton okButton = new JButton("Ok");
		southPane.add(okButton);
		getContentPane().add(southPane, BorderLayout.SOUTH);
		okButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent event) {
			dispose();
	}
}
