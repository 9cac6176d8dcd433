/*
 * Modal dialog that changes a USM user's authentication or privacy password with one SNMP set sent
 * through the supplied session. The constructor stores the session, index suffix, auth value and
 * engine ID, then init builds the form through createPanel and addFillComponents and applies the
 * title and radio state for the requested type. When changePassword runs, the selected radio picks
 * the key-change column, the two password fields and the stored values are encoded into a
 * key-change byte array, and that array is set on the column OID extended by the suffix. A nonzero
 * error status or an exception is shown in an error box and logged.
 */
package com.fenbetix.app.mibbrowser.f;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.c.a.ie;
import com.fenbetix.c.a.ld;
import com.fenbetix.c.a.nc;
import com.fenbetix.c.a.sc;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.ng;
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

public class ChangePasswordDialog extends JDialog {
	JPasswordField _oldPasswd = new ng();
	JPasswordField _newPasswd = new ng();
	JRadioButton _authRadio = new JRadioButton();
	JRadioButton _privRadio = new JRadioButton();
	JButton _okBtn = new JButton("Ok");
	JButton _cancelBtn = new JButton("Cancel");
	com.fenbetix.c.a.m _session;
	/**
	 * Row index appended to the key-change column OID, so it selects which user's row the set
	 * writes.
	 */
	String _suffix;
	/**
	 * Passed as the first argument of the key-change encoding, alongside the engine ID and both
	 * passwords.
	 */
	String _auth;
	byte[] _engineID;
	/**
	 * Values for the constructor's type argument; a value outside these three leaves the dialog
	 * without a title and with both radios enabled.
	 */
	public final static int TYPE_AUTH=0;
	public final static int TYPE_PRIV=1;
	public final static int TYPE_UNKNOWN=-1;

	/**
	 * Creates the dialog for changing a USM password through the given session.
	 * 
	 * @param session
	 *            Specifying the session.
	 */
	public ChangePasswordDialog(Frame ownerDialog, com.fenbetix.c.a.m session, String suffix,
			String auth, byte[] engineID, int type) {
		super(ownerDialog, true);
		_session = session;
		_suffix = suffix;
		_auth = auth;
		_engineID = engineID;
		init(ownerDialog, type);
		this.addWindowListener(new b(this));
	}

	/**
	 * The password fields are read here at the moment of the call, so whatever the user typed
	 * before pressing Ok is what gets encoded.
	 */
	private void changePassword( ) {
		boolean varr = v.z;
		try {
			sc changeOid = null;
			if (_authRadio.isSelected())
				changeOid = new sc(AUTH_KEY_CHANGE).append(_suffix);
			else
				changeOid = new sc(PRIV_KEY_CHANGE).append(_suffix);
			// The radio selection also picks the last encoding argument: 16 for the privacy
			// column, Integer.MAX_VALUE for the authentication column.
			int n=16;
			if (_authRadio.isSelected())
				n=Integer.MAX_VALUE; 
			byte[] keyChange = f.encodeKeyChange(_auth, _oldPasswd.getText(),
					_newPasswd.getText(), _engineID, n);

			// The request carries exactly one variable binding, whose value wraps the encoded
			// key-change bytes.
			ld vb = new ld(changeOid, new nc(keyChange));
			ie req = new ie(-93);
			req.addVarBind(vb);
			ie resp=_session.snmpSetRequest(req);
			int errStatus=resp.getErrorStatus();
			// Error status 0 means the agent accepted the set, so the dialog returns without a
			// message; other statuses are reported with their numeric code.
			if (!varr) {if(errStatus==0) 
				return;}
			
			// Handle error message
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					MibBrowserUtil.getString("Failed to change password. "+"ErrorCode:" + errStatus),
					"Error", JOptionPane.ERROR_MESSAGE);
			Logger2.info("Changing password failed");
		} catch (Exception ex) {
			// Failures while building the OID, encoding or exchanging with the agent end up here
			// and are reported without a code.
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					MibBrowserUtil.getString("Failed to change password"), "Error",
					JOptionPane.ERROR_MESSAGE);
			Logger2.error("Can't change password", ex);
		}

	}
	/**
	 * createPanel runs before the type branches, so its default selection of the auth radio is
	 * already in place when TYPE_PRIV overrides it.
	 */
	private void init(Frame ownerFrame, int type) {
		boolean varr = v.z;
		JPanel mainContainer = new JPanel();
		mainContainer.setLayout(new BorderLayout());
		mainContainer.add(createPanel(), BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(_okBtn);
		_okBtn.addActionListener(new d(this));
		this.getRootPane().setDefaultButton(_okBtn);
		bottomPanel.add(_cancelBtn);
		_cancelBtn.addActionListener(new e(this));

		mainContainer.add(bottomPanel, BorderLayout.SOUTH);
		getContentPane().add(mainContainer);

		// Each recognised type sets its own title, applies the same 500 by 200 size and centring
		// on the owner, then returns; the trailing size and centring lines run only for other
		// values.
		if (!varr) {if(type==TYPE_UNKNOWN){
			// set title
			this.setTitle("Change Password");
			// set size
			this.setSize(500, 200);
			// center frame
			SwingUtils.centerOnFrame(ownerFrame, this);
			return;
		}}
		if (!varr) {if (type==TYPE_AUTH){
			this.setTitle("Change Authentication Password");
			this._privRadio.setEnabled(false);
			// set size
			this.setSize(500, 200);
			// center frame
			SwingUtils.centerOnFrame(ownerFrame, this);
			return;
		}}
		// The privacy radio has to be selected explicitly because createPanel preselected auth;
		// disabling the auth radio then locks the choice.
		if (type==TYPE_PRIV){
			this.setTitle("Change Privacy Password");
			this._privRadio.setSelected(true);
			this._authRadio.setEnabled(false);
			this.setSize(500, 200);
			// center frame
			SwingUtils.centerOnFrame(ownerFrame, this);
			return;
		}
		// set size
		this.setSize(500, 200);
		// center frame
		SwingUtils.centerOnFrame(ownerFrame, this);
	}
	/**
	 * Five columns and seven rows: labels sit in column 2 and inputs in column 4 on rows 2, 4 and
	 * 6 (type, old password, new password), and the odd rows and columns hold spacing.
	 */
	public JPanel createPanel() {
		JPanel panel = new JPanel();

		FormLayout layout = new FormLayout(
				// 1
				"FILL:DEFAULT:NONE,"
						// 2
						+ "FILL:168PX:NONE,"
						// 3
						+ "FILL:DEFAULT:NONE,"
						// 4
						+ "FILL:168PX:GROW(1.0),"
						// 5
						+ "FILL:DEFAULT:NONE",
				// 1 2 3 4 5 6 7
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,"
						+ "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(layout);
		javax.swing.JLabel oldLabel = new JLabel();
		oldLabel.setText("<html><b>Old Password:</b>");
		panel.add(oldLabel, cc.xy(2, 4));

		_oldPasswd.setName("oldPasswd");
		panel.add(_oldPasswd, cc.xy(4, 4));

		javax.swing.JLabel newLabel = new JLabel();
		newLabel.setText("<html><b>New Password:</b>");
		panel.add(newLabel, cc.xy(2, 6));

		_newPasswd.setName("newPasswd");
		panel.add(_newPasswd, cc.xy(4, 6));

		javax.swing.JLabel typeLabel = new JLabel();
		typeLabel.setText("<html><b>Type:</b>");
		panel.add(typeLabel, cc.xy(2, 2));

		// Grouping makes the radios mutually exclusive, which changePassword relies on when it
		// tests only the auth radio.
		ButtonGroup btnGroup = new ButtonGroup();

		_authRadio.setText("Auth Password");
		_authRadio.setSelected(true);
		btnGroup.add(_authRadio);
		_privRadio.setText("Priv Password");
		btnGroup.add(_privRadio);
	
		JPanel typePanel=new JPanel();
		typePanel.setLayout(new BorderLayout());
		typePanel.add(_authRadio,BorderLayout.WEST);
		typePanel.add(_privRadio,BorderLayout.EAST);
		panel.add(typePanel,cc.xy(4,2));
		
		// Puts 10 by 10 spacers along row 1 and column 1 so those otherwise empty grid lines keep
		// a size.
		addFillComponents(panel, new int[] { 1, 2, 3, 4, 5 },
				new int[] { 1, 2, 3, 4, 5 });
		return panel;
	}
	
	/**
	 * Adds spacer components to the given columns of the first row and the
	 * given rows of the first column.
	 */
	void addFillComponents(Container container, int columns[],
			final int rows[]) {
		boolean varr = v.z;
		Dimension size = new Dimension(10, 10);
		boolean flag = false;
		CellConstraints constraints = new CellConstraints();
		int i = 0;
		int k = 0;
		// When both arrays start with 1, the shared corner (1,1) gets one spacer and both loops
		// start at index 1; for the call in createPanel this gives nine spacers: (1,1), columns 2
		// to 5 in row 1 and rows 2 to 5 in column 1. Empty arrays add nothing.
		if (0 < columns.length && 0 < rows.length && columns[0] == 1 && rows[0] == 1) {
			flag = true;
			container.add(Box.createRigidArea(size), constraints.xy(
					1, 1));
			i = 1;
		}
		for (k = i; k < columns.length; k++) {
			if (columns[k] != 1) {
				container.add(Box.createRigidArea(size), constraints
						.xy(columns[k], 1));
			} else if (!flag||varr) {
				container.add(Box.createRigidArea(size), constraints
						.xy(columns[k], 1));
			}
		}

		for (k = i; k < rows.length; k++) {
			if (rows[k] != 1) {
				container.add(Box.createRigidArea(size), constraints
						.xy(1, rows[k]));
			} else if (!flag||varr) {
				container.add(Box.createRigidArea(size), constraints
						.xy(1, rows[k]));
			}
		}
	}
	/**
	 * The key change oid, used for auth password change.
	 */
	public final static sc AUTH_KEY_CHANGE = new sc(
			".1.3.6.1.6.3.15.1.2.2.1.6");

	/**
	 * The key change oid, used for privacy password change.
	 */
	public final static sc PRIV_KEY_CHANGE = new sc(
			".1.3.6.1.6.3.15.1.2.2.1.9");
	/**
	 * Package-visible static entry to the private changePassword, for other classes in this
	 * package.
	 */
	static void doChangePassword(ChangePasswordDialog dialog) {
		dialog.changePassword();
	}
}
