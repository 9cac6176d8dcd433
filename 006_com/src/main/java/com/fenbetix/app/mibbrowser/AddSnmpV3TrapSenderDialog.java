/*
 * Builds a dialog that collects SNMPv3 user settings: username, engine ID, authentication and
 * privacy protocols with their passwords, and a security level. The constructor fills the three
 * combo boxes with fixed choices, keeps the given credentials object, then lays out and packs the
 * window. The OK button is wired to a UserSaveListener and Cancel to a DisposeActionListener2,
 * each given this dialog. Callers read isOk and isChanged once the dialog closes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AddSnmpV3TrapSenderDialog extends JDialog
{
	JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
	JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
	JTextField usernameField = new JTextField();
	JTextField engineIdField = new JTextField();
	JComboBox authProtocolBox = new JComboBox();
	JPasswordField authPasswordField = new JPasswordField();
	JComboBox privProtocolBox = new JComboBox();
	JPasswordField privPasswordField = new JPasswordField();
	JComboBox securityLevelBox = new JComboBox();

	/**
	 * Holds the credentials passed to the constructor; this is separate from the window owner
	 * handed to super.
	 */
	SnmpV3Credentials owner;
	boolean ok = false;
	boolean changed = false;

	
	public AddSnmpV3TrapSenderDialog(Dialog owner, boolean modal,
		SnmpV3Credentials sv3)
	{
		super(owner, modal);

		// Items are added before layoutComponents and pack, so each box's preferred width already
		// covers its longest choice.
		authProtocolBox.addItem("MD5");
		authProtocolBox.addItem("SHA");
		privProtocolBox.addItem("DES");
		privProtocolBox.addItem("AES");
		securityLevelBox.addItem("no auth, no priv");
		securityLevelBox.addItem("auth, no priv");
		securityLevelBox.addItem("auth, priv");

		this.owner = sv3;

		layoutComponents();
		// pack runs after layoutComponents so the window size is computed from the finished form
		// panel.
		pack();
	}


	private void layoutComponents()
	{
		setTitle(
			MibBrowserUtil.getString("Add SNMPv3 Trap Sender"));

        okButton.addActionListener(new UserSaveListener(this));
        cancelButton.addActionListener(new DisposeActionListener2(this));

		Container container = getContentPane();
		
		// Two columns: right-aligned labels, a 3dlu gap, then fields that take extra width. The
		// nine pref rows sit on odd rows 1 to 17 with 3dlu gaps between them; the form fills rows
		// 1 to 15.
		FormLayout layout = new FormLayout(
			"right:pref, 3dlu, pref:grow",
			"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		builder.addLabel("Username", cc.xy(1,1));
		builder.add(usernameField, cc.xy(3,1));
		builder.addLabel("Engine ID", cc.xy(1,3));
		builder.add(engineIdField, cc.xy(3,3));
		builder.addLabel("Authentication Protocol", cc.xy(1,5));
		builder.add(authProtocolBox, cc.xy(3,5));
		builder.addLabel("Authentication Password", cc.xy(1,7));
		builder.add(authPasswordField, cc.xy(3,7));
		builder.addLabel("Privacy Protocol", cc.xy(1,9));
		builder.add(privProtocolBox, cc.xy(3,9));
		builder.addLabel("Privacy Password", cc.xy(1,11));
		builder.add(privPasswordField, cc.xy(3,11));
		builder.addLabel("Security Level", cc.xy(1,13));
		builder.add(securityLevelBox, cc.xy(3,13));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// An empty label fills column 1 so the button panel lines up under the fields in column 3.
		builder.addLabel("", cc.xy(1,15));
		builder.add(buttonPanel, cc.xy(3, 15));

		container.add(builder.getPanel());

		// Pressing Enter in any field fires the OK button and its UserSaveListener.
		this.getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Starts false; the caller checks it after the dialog closes.
	 */
	public boolean isOk()
	{
		return ok;
	}

	public boolean isChanged()
	{
		return changed;
	}

}
