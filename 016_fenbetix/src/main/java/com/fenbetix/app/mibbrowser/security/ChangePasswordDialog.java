/*
 * Shows a modal dialog that takes an old and a new password and sends an SNMP SET to change a
 * user's authentication or privacy key. The constructor stores the session, user name, engine id
 * and old key, then initDialog builds the form through createPanel and addSpacers and uses the
 * type to set the title and which radio button can be used. changePassword picks the key-change
 * OID from the selected radio, appends the user name, encodes both passwords with KeyChangeEncoder
 * and reports a nonzero error status or an exception in a message box. runChangePassword is the
 * package-level way to reach that private method.
 */
package com.fenbetix.app.mibbrowser.security;

import com.gui.WindowUtil;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.protocol.snmp.SnmpOctetString;
import com.fenbetix.protocol.snmp.SnmpOid;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MaskedPasswordField;
import com.fenbetix.util.DebugFlags;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

public class ChangePasswordDialog extends JDialog
{
	/**
	 * Base OIDs that changePassword extends with the user name to address the row being changed.
	 */
	public static final SnmpOid AUTH_KEY_CHANGE = new SnmpOid(".1.3.6.1.6.3.15.1.2.2.1.6");
	public static final SnmpOid PRIV_KEY_CHANGE = new SnmpOid(".1.3.6.1.6.3.15.1.2.2.1.9");
	/**
	 * Values for the constructor's type argument; any other value leaves both radios enabled with
	 * auth selected.
	 */
	public static final int TYPE_AUTH = 0;
	public static final int TYPE_PRIV = 1;
	public static final int TYPE_UNKNOWN = -1;

	

	JPasswordField oldPassword = new MaskedPasswordField();
	JPasswordField newPassword = new MaskedPasswordField();
	JRadioButton authRadio = new JRadioButton();
	JRadioButton privRadio = new JRadioButton();
	JButton okButton = new JButton("Ok");
	JButton cancelButton = new JButton("Cancel");

	// ~ Instance fields ========================================================

	SnmpSession snmpSession;
	String userName;
	String engineId;
	/**
	 * Current key, passed unchanged to KeyChangeEncoder together with the two typed passwords.
	 */
	byte[] oldKey; // old key

	public ChangePasswordDialog(Frame frame, SnmpSession session, String user, String engineId, byte[] oldKey, int type)
	{
		super(frame, true);
		// The fields must be set before the dialog is shown, because changePassword reads them
		// only when the request is sent.
		this.snmpSession = session;
		this.userName = user;
		this.engineId = engineId;
		this.oldKey = oldKey;

		initDialog(frame, type);

		addWindowListener(new WindowCloseListener(this));
	}

	/**
	 * Sends a SET request that changes the user's auth or priv key.
	 */
	private void changePassword()
	{

		try
		{

			SnmpOid oidToChange;

			if (authRadio.isSelected())
			{
				// For example, user "bob" gives AUTH_KEY_CHANGE followed by the sub-identifiers
				// that append produces for "bob".
				oidToChange = new SnmpOid(AUTH_KEY_CHANGE).append(userName);
			}
			else
			{
				oidToChange = new SnmpOid(PRIV_KEY_CHANGE).append(userName);
			}

			// Priv changes pass 16 to the encoder and auth changes pass Integer.MAX_VALUE; how the
			// encoder uses this value is decided inside encodeKeyChange.
			int keySize = 16;
			if (authRadio.isSelected())
			{
				keySize = Integer.MAX_VALUE;
			}

			byte[] payload = KeyChangeEncoder.encodeKeyChange(engineId, oldPassword.getText(), newPassword.getText(),
					oldKey, keySize);

			SnmpVarBind vb = new SnmpVarBind(oidToChange, new SnmpOctetString(payload));
			// -93 is the SetRequest PDU type
			SnmpPdu set = new SnmpPdu(-93);
			set.addVarBind(vb);

			// An error status of 0 means the agent accepted the SET, so the method returns without
			// showing anything.
			int status = snmpSession.snmpSetRequest(set).getErrorStatus();

			if (status == 0)
			{
				return;
			}
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					MibBrowserUtil.getString("Failed to change password. ErrorCode:" + status), "Error", JOptionPane.ERROR_MESSAGE);
			DebugFlags.info("Changing password failed");
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to change password"), "Error", JOptionPane.ERROR_MESSAGE);
			DebugFlags.error("Can't change password", e);
		}
	}

	private void initDialog(Frame frame, int type)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// createPanel must run before the type checks below, because they call setSelected and
		// setEnabled on radios that it adds to a ButtonGroup.
		panel.add(createPanel(), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		okButton.addActionListener(new OkListener(this));
		getRootPane().setDefaultButton(okButton);

		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(new CancelListener(this));

		panel.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().add(panel);

		if (type == TYPE_UNKNOWN)
		{
			setTitle("Change Password");
			setSize(500, 200);
			WindowUtil.centerOnFrame(frame, this);

			return;
		}

		if (type == TYPE_AUTH)
		{
			setTitle("Change Authentication Password");
			privRadio.setEnabled(false);
			setSize(500, 200);
			WindowUtil.centerOnFrame(frame, this);
			return;

		}

		if (type == TYPE_PRIV)
		{
			setTitle("Change Privacy Password");
			// Selecting priv clears auth through the ButtonGroup, even though createPanel selected
			// auth first.
			privRadio.setSelected(true);
			authRadio.setEnabled(false);
		}

		setSize(500, 200);
		WindowUtil.centerOnFrame(frame, this);
	}

	/**
	 * Adds spacers to a container.
	 * 
	 * @param container
	 * @param cols array of columns where spacer will be added in row 1
	 * @param rows array of rows where spacer will be added in col 1
	 */
	void addSpacers(Container container, int[] cols, int[] rows)
	{
		Dimension spacerSize = new Dimension(10, 10);
		boolean firstColSpacerAdded = false;
		int firstRowSpacer = 0, firstColSpacer = 0;
		CellConstraints cc = new CellConstraints();
		// A spacer at (1,1) is added only when both arrays start with 1, and then both loops start
		// at index 1 so it is not added again.
		if (cols.length > 0 && rows.length > 0)
		{
			if (cols[0] == 1 && rows[0] == 1)
			{
				container.add(Box.createRigidArea(spacerSize), cc.xy(1, 1));
				firstColSpacerAdded = true;
				firstRowSpacer = 1;
				firstColSpacer = 1;
			}
		}

		// With the arrays {1..5} and {1..5}, this adds spacers at (2,1) to (5,1) and the next loop
		// adds (1,2) to (1,5), nine in all counting the corner. Empty arrays add nothing.
		for (int i = firstRowSpacer; i < cols.length; i++)
		{
			if (cols[i] != firstColSpacer)
			{
				container.add(Box.createRigidArea(spacerSize), cc.xy(cols[i], 1));
			}
			else if (!firstColSpacerAdded)
			{
				container.add(Box.createRigidArea(spacerSize), cc.xy(cols[i], 1));
			}
		}

		for (int i = firstColSpacer; i < rows.length; i++)
		{
			if (rows[i] != firstRowSpacer)
			{
				container.add(Box.createRigidArea(spacerSize), cc.xy(1, rows[i]));
			}
			else if (!firstColSpacerAdded)
			{
				container.add(Box.createRigidArea(spacerSize), cc.xy(1, rows[i]));
			}
		}
	}

	public JPanel createPanel()
	{
		JPanel jpanel1 = new JPanel();
		// Columns 1, 3 and 5 are gaps that addSpacers fills, columns 2 and 4 hold the labels and
		// fields at 168px, and only column 4 grows when the dialog is resized.
		FormLayout formlayout1 = new FormLayout(
			"FILL:DEFAULT:NONE,FILL:168PX:NONE,FILL:DEFAULT:NONE,FILL:168PX:GROW(1.0),FILL:DEFAULT:NONE",
			"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		jpanel1.setLayout(formlayout1);
		JLabel jlabel1;
		jlabel1 = new JLabel();
		jlabel1.setText("<html><b>Old Password:</b>");
		// The even rows hold the content: row 2 for the type radios, row 4 for the old password
		// and row 6 for the new password.
		jpanel1.add(jlabel1, cc.xy(2, 4));

		// The component names let code elsewhere find these fields by name.
		oldPassword.setName("oldPasswd");

		jpanel1.add(oldPassword, cc.xy(4, 4));

		jlabel1 = new JLabel();
		jlabel1.setText("<html><b>New Password:</b>");
		jpanel1.add(jlabel1, cc.xy(2, 6));

		newPassword.setName("newPasswd");

		jpanel1.add(newPassword, cc.xy(4, 6));

		jlabel1 = new JLabel();
		jlabel1.setText("<html><b>Type:</b>");
		jpanel1.add(jlabel1, cc.xy(2, 2));

		ButtonGroup buttonGroup = new ButtonGroup();
		authRadio.setText("Auth Password");
		authRadio.setSelected(true);
		buttonGroup.add(authRadio);

		privRadio.setText("Priv Password");
		buttonGroup.add(privRadio);
		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new BorderLayout());
		radioPanel.add(authRadio, BorderLayout.WEST);
		radioPanel.add(privRadio, BorderLayout.EAST);
		jpanel1.add(radioPanel, cc.xy(4, 2));

		addSpacers(jpanel1, new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3, 4, 5 });
		return jpanel1;
	}

	/**
	 * Static and package-private, so other classes in this package can start the SET without
	 * changePassword being made visible.
	 */
	static void runChangePassword(ChangePasswordDialog dialog)
	{
		dialog.changePassword();
	}
}
