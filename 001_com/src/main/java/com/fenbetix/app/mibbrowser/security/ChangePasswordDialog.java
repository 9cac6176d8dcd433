/*
 * Shows a modal dialog that takes an old and a new password and a choice of authentication or
 * privacy key, then sends one SNMP set request to change that key for a single user. The
 * constructor stores the session, user name, engine id and key bytes, then builds the form through
 * initDialog and createPanel. The type argument can lock the radio choice to one key. The Ok
 * button is wired to PasswordChangeAction, and runChangePassword lets package code call the
 * private changePassword, which builds the OID and encoded value and reports any failure in a
 * message box.
 */
package com.fenbetix.app.mibbrowser.security;

import com.talvanix.WindowUtil;
import com.fenbetix.snmp.OID;
import com.fenbetix.snmp.Session2;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.CharsetCodec;
import com.fenbetix.snmp.Pdu;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TextTrackingPasswordField;
import com.fenbetix.util.Logger2;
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
	JPasswordField oldPassword = new TextTrackingPasswordField();
	JPasswordField newPassword = new TextTrackingPasswordField();
	JRadioButton authRadio = new JRadioButton();
	JRadioButton privRadio = new JRadioButton();
	JButton okButton = new JButton("Ok");
	JButton cancelButton = new JButton("Cancel");

	Session2 session;
	String userName;
	String engineId;
	byte[] keyBytes;
	/**
	 * Column OIDs for the two key changes; changePassword builds a new OID from one of them and
	 * appends the user name as the row index.
	 */
	public static final OID AUTH_KEY_CHANGE = new OID(".1.3.6.1.6.3.15.1.2.2.1.6");
	public static final OID PRIV_KEY_CHANGE = new OID(".1.3.6.1.6.3.15.1.2.2.1.9");

	/**
	 * Values for the constructor's type argument: TYPE_UNKNOWN leaves both radio buttons enabled,
	 * and the other two lock the choice.
	 */
	public static final int TYPE_AUTH = 0;
	public static final int TYPE_PRIV = 1;
	public static final int TYPE_UNKNOWN = -1;

	/**
	 * The dialog is modal to frame; the fields are stored before initDialog because changePassword
	 * reads them later, when Ok is pressed.
	 */
	public ChangePasswordDialog (Frame frame, Session2 session, String userName, String engineId, byte[] keyBytes, int type)
	{
		super (frame, true);
		this.session = session;
		this.userName = userName;
		this.engineId = engineId;
		this.keyBytes = keyBytes;

		initDialog (frame, type);
		addWindowListener (new FocusOnActivateListener (this));
	}

	/**
	 * Puts a 10 by 10 spacer in row 1 for each listed column and in column 1 for each listed row,
	 * so those spacer tracks keep a visible size.
	 */
	void fillEmptyCells (Container panel, int[] cols, int[] rows)
	{
		Dimension emptySize = new Dimension (10, 10);
		boolean originFilled = false;
		int i = 0;
		CellConstraints c = new CellConstraints ();

		// Only when both lists start at 1 is cell (1,1) filled once here, so the loops below do
		// not add a second spacer there.
		if (cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1)
		{
			panel.add (Box.createRigidArea (emptySize), c.xy (1, 1));
			originFilled = true;
		}

		// cell (1,1) is skipped below only if it was already filled above
		for (i = 0; i < cols.length; i++)
		{
			if (cols[i] != 1 || !originFilled)
			{
				panel.add (Box.createRigidArea (emptySize), c.xy (cols[i], 1));
			}
		}

		for (i = 0; i < rows.length; i++)
		{
			if (rows[i] != 1 || !originFilled)
			{
				panel.add (Box.createRigidArea (emptySize), c.xy (1, rows[i]));
			}
		}
	}

	public JPanel createPanel ()
	{
		JPanel jpanel1 = new JPanel ();
		// Five columns and seven rows; content sits in even columns and rows, and the odd tracks
		// act as gaps.
		FormLayout formlayout1 = new FormLayout ("FILL:DEFAULT:NONE,FILL:168PX:NONE,FILL:DEFAULT:NONE,FILL:168PX:GROW(1.0),FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints ();
		jpanel1.setLayout (formlayout1);

		JLabel label1 = new JLabel ();
		label1.setText ("<html><b>Old Password:</b>");
		jpanel1.add (label1, cc.xy (2,4));

		oldPassword.setName ("oldPasswd");
		jpanel1.add (oldPassword, cc.xy (4,4));

		JLabel label2 = new JLabel ();
		label2.setText ("<html><b>New Password:</b>");
		jpanel1.add (label2, cc.xy (2,6));

		newPassword.setName ("newPasswd");
		jpanel1.add (newPassword, cc.xy (4,6));

		JLabel label3 = new JLabel ();
		label3.setText ("<html><b>Type:</b>");
		jpanel1.add (label3, cc.xy (2,2));

		ButtonGroup bg = new ButtonGroup ();
		authRadio.setText ("Auth Password");
		// Auth is the default choice, so TYPE_AUTH and TYPE_UNKNOWN both open with it selected.
		authRadio.setSelected (true);
		bg.add (authRadio);
		privRadio.setText ("Priv Password");
		bg.add (privRadio);

		JPanel radioPanel = new JPanel ();
		radioPanel.setLayout (new BorderLayout ());

		radioPanel.add (authRadio, BorderLayout.WEST);
		radioPanel.add (privRadio, BorderLayout.EAST);
		jpanel1.add (radioPanel, cc.xy (4,2));

		// With both lists {1,2,3,4,5}, this adds nine spacers: the origin, then (2..5,1) and
		// (1,2..5).
		fillEmptyCells (jpanel1, new int[]{1,2,3,4,5}, new int[]{1,2,3,4,5});
		return jpanel1;
	}

	private void initDialog (Frame frame, int type)
	{
		JPanel panel = new JPanel ();
		panel.setLayout (new BorderLayout ());

		panel.add (createPanel (), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel ();
		buttonPanel.add (okButton);
		okButton.addActionListener (new PasswordChangeAction (this));
		getRootPane ().setDefaultButton (okButton);

		buttonPanel.add (cancelButton);
		cancelButton.addActionListener (new DisposeAction (this));

		panel.add (buttonPanel, BorderLayout.SOUTH);
		getContentPane ().add (panel);

		// Matches TYPE_UNKNOWN: a generic title, and neither radio button is disabled.
		if (type == -1)
		{
			this.setTitle ("Change Password");
			this.setSize (500, 200);

			WindowUtil.centerOnFrame (frame, this);
			return;
		}

		if (type == TYPE_AUTH)
		{
			this.setTitle ("Change Authentication Password");
			privRadio.setEnabled (false);
			this.setSize (500, 200);

			WindowUtil.centerOnFrame (frame, this);
			return;
		}

		// Any type other than -1, 0 or 1 reaches the shared size and centering below with no title
		// and both choices enabled.
		if (type == TYPE_PRIV)
		{
			this.setTitle ("Change Privacy Password");
			privRadio.setSelected (true);

			authRadio.setEnabled (false);
		}

		this.setSize (500, 200);

		WindowUtil.centerOnFrame (frame, this);
	}

	private void changePassword ()
	{
		try
		{
			OID oid;
			if (authRadio.isSelected ())
			{
				oid = new OID (AUTH_KEY_CHANGE).append (userName);
			}
			else
			{
				oid = new OID (PRIV_KEY_CHANGE).append (userName);
			}

			// The privacy key passes 16 to encodeKeyChange, while the auth key passes
			// Integer.MAX_VALUE.
			int keyLength = 16;

			if (authRadio.isSelected ())
			{
				keyLength = Integer.MAX_VALUE;
			}

			byte[] encodedKey = KeyChangeUtil.encodeKeyChange (engineId, oldPassword.getText (), newPassword.getText (),
			                                                   keyBytes, keyLength);
			// The encoded key-change bytes are wrapped as the varbind's value for the chosen OID.
			VarBind vb = new VarBind (oid, new CharsetCodec (encodedKey));

			// -93 (0xA3) is the SetRequest PDU type
			Pdu pdu = new Pdu (-93);
			pdu.addVarBind (vb);

			int errorCode;

			Pdu response = session.snmpSetRequest (pdu);
			errorCode = response.getErrorStatus ();

			// Only a non-zero error status is reported; on success nothing is shown and the dialog
			// stays open.
			if (errorCode != 0)
			{
				JOptionPane.showMessageDialog (MainFrame.getFrame (),
						MibBrowserUtil.getString ("Failed to change password. ErrorCode:"
										+ errorCode), "Error", JOptionPane.ERROR_MESSAGE);
				Logger2.info ("Changing password failed");

			}
		}
		catch (Exception e)
		{
			// Catches any failure from building the OID, encoding, or the request, including a
			// null response, and shows a generic message instead.
			JOptionPane.showMessageDialog (MainFrame.getFrame (),
					MibBrowserUtil.getString ("Failed to change password"), "Error",
					JOptionPane.ERROR_MESSAGE);
			Logger2.error ("Can't change password", e);
		}
	}

	/**
	 * A static hook so package-level callers can run the private changePassword on a given dialog.
	 */
	static void runChangePassword (ChangePasswordDialog dialog)
	{
		dialog.changePassword ();
	}
}
