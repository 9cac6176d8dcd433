/*
 * Modal dialog, owned by TrapSender._trapSenderDlg, that edits the SNMPv3 user used for traps:
 * security level, USM user name, authentication and privacy algorithms with their passwords, and
 * an engine ID. init builds the form and buttons, fills them from a user, then packs the window
 * and centers it on the main frame. The security-level combo is wired to SecLevelListener, and
 * setV3ParamFields enables or clears the password and algorithm controls for a level index. verify
 * requires a user name and an engine ID, and processEngineID converts a 0x-prefixed engine ID.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OctetString;
import com.fenbetix.util.MaskedPasswordField;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.priledor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A dialog box that is used to get SNMPv3 trap properties.
 */
class SnmpV3TrapDialog extends JDialog {
	SnmpV3User _trapProp;

	SnmpV3TrapDialog(SnmpV3User trapProp) {
		super(TrapSender._trapSenderDlg, true);

		init(trapProp);
	}

	public SnmpV3User getTrapProperties() {

		return _trapProp;
	}

	private void init(SnmpV3User trapProp) {

		setTitle("SNMPv3 Trap Settings");

		// initializePanel must run before populate, because the combo boxes get their items in
		// createPanel and populate's selections need those items to exist.
		initializePanel();

		populate(trapProp);

		pack();
		SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
	}

	private void populate(SnmpV3User trapProp) {

		String[] runtimeState = RuntimeState.getState();
		if (runtimeState == null) {
			// With no user passed in, the configured trap sink is used instead; if that is null
			// too, the fields keep their defaults.
			if (trapProp == null) {
				trapProp = MainFrame.getConfig().getSnmpV3TrapSink();
			}
		}

		if (trapProp == null) {
			return;
		}

		if (runtimeState == null) {
			_userName.setText(trapProp.getUsername());
			// The field's own default text is kept verbatim. Any other engine ID is shown through
			// MibBrowserConfig.toHexString.
			if ("123456".equals(trapProp.getEngineID())) {
				_engineID.setText("123456");
			} else {
				_engineID.setText(MibBrowserConfig.toHexString(trapProp.getEngineID()));
			}

		} else {
			// When getState returns non-null, only the user name is copied here and the engine ID
			// keeps its default text.
			_userName.setText(trapProp.getUsername());
		}

		_authField.setText(trapProp.getAuthPasswd());
		_privField.setText(trapProp.getPrivPasswd());
		// This selects by value: if getAuth or getSecurityLevel matches no item, the non-editable
		// combo keeps its current selection.
		_authAlgorithm.setSelectedItem(trapProp.getAuth());
		_secLevels.setSelectedItem(trapProp.getSecurityLevel());
		int r = trapProp.getPriv();
		// Privacy is selected by position in the order DES, AES, AES192, AES256, 3DES, so getPriv
		// must lie between -1 and 4; for example, 1 selects AES.
		_privAlgorithm.setSelectedIndex(r);
	}

	/**
	 * Initialize the main panel in the dialog.
	 */
	private void initializePanel() {

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createPanel(), BorderLayout.CENTER);
		contentPane.add(createButtonsPanel(), BorderLayout.SOUTH);
	}

	final boolean verify() {

		String[] runtimeState = RuntimeState.getState();
		boolean isValid = false;
		// The result is true only when getState returns null and both the user name and the engine
		// ID are non-blank, after a message for the first blank one. With a non-null state it
		// silently reports whether the user name is non-blank.
		isValid = _userName.getText().trim().length() != 0;
		if (runtimeState == null) {
			if (!isValid) {
				JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("User name cannot be empty."));
				return false;
			}
			isValid = _engineID.getText().trim().length() != 0;
		}

		if (runtimeState == null) {
			if (!isValid) {
				JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("EngineID cannot be empty."));
				return false;
			}
			isValid = true;
		}
		return isValid;

	}

	private JPanel createButtonsPanel() {
		// The outer BorderLayout panel holds a default FlowLayout panel in its center, which keeps
		// the two buttons centered side by side.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());

		// create the buttons and link them to their listeners.
		JButton ok = new JButton("Ok");
		JButton cancel = new JButton("Cancel");

		// pressing Enter clicks the 'ok' button
		this.getRootPane().setDefaultButton(ok);

		ok.addActionListener(new TrapDialogOkListener(this));
		cancel.addActionListener(new TrapDialogCancelListener(this));

		// place the buttons side by side in the panel
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(ok);
		buttonsPanel.add(cancel);
		buttonPanel.add(buttonsPanel, BorderLayout.CENTER);

		return buttonPanel;
	}

	/**
	 * Indicates whether the user had clicked on the Ok button in the dialog box.
	 */
	boolean _isOk = false;

	public boolean isOk() {
		return _isOk;
	}

	/**
	 * These field initializers run before the constructor body, so the fields already exist when
	 * init uses them. The engine ID starts as "123456", the value populate keeps verbatim.
	 */
	JTextField _engineID = new JTextField("123456");
	JTextField _userName = new JTextField();
	JComboBox _authAlgorithm = new JComboBox();
	JPasswordField _authField = new MaskedPasswordField();
	JComboBox _privAlgorithm = new JComboBox();
	JComboBox _secLevels = new JComboBox();
	JPasswordField _privField = new MaskedPasswordField();

	final String processEngineID(String engineID) {

		String[] runtimeState = RuntimeState.getState();
		if (runtimeState == null) {
			// Text without a 0x or 0X prefix is returned unchanged, and so is any text when
			// getState returns non-null. Prefixed text goes through OctetString.getBytes and then
			// StringUtil.byteToString. engineID must not be null, since startsWith is called on
			// it.
			if (!engineID.startsWith("0x") && !engineID.startsWith("0X")) {
				return engineID;
			}
			engineID = StringUtil.byteToString(OctetString.getBytes(engineID));
		}

		return engineID;
	}

	final void setV3ParamFields(int index) {

		String[] runtimeState = RuntimeState.getState();
		if (runtimeState == null) {
			// index follows the _secLevels order. 0 disables and clears both passwords and
			// disables both algorithms. 1 enables authentication and disables and clears privacy.
			// 2 enables all four without clearing anything. Other values change nothing, and with
			// a non-null getState only index 2 has an effect.
			if (index == 0) {
				_authField.setEnabled(false);
				_authField.setText("");
				_authAlgorithm.setEnabled(false);
				_privField.setEnabled(false);
				_privField.setText("");
				_privAlgorithm.setEnabled(false);
				return;
			}
			if (index == 1) {
				_authField.setEnabled(true);
				_authAlgorithm.setEnabled(true);
				_privField.setEnabled(false);
				_privField.setText("");
				_privAlgorithm.setEnabled(false);
				return;
			}
		}

		if (index == 2) {
			_authField.setEnabled(true);
			_authAlgorithm.setEnabled(true);
			_privField.setEnabled(true);
			_privAlgorithm.setEnabled(true);
		}

	}

	private JPanel createPanel() {
		JPanel panel = new JPanel();
		// Labels sit in column 2 at 159px, and the inputs sit in column 5 at 226px, which takes
		// any extra width. Only the even rows 2 to 14 hold controls; addSpacerAreas gives the
		// empty columns and odd rows their 10px size.
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:159PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:226PX:GROW(1.0),FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(layout);

		JLabel jLabel1 = new JLabel();
		jLabel1.setText("Security Level");
		panel.add(jLabel1, cc.xy(2, 2));

		JLabel jLabel2 = new JLabel();
		jLabel2.setText("USM User");
		panel.add(jLabel2, cc.xy(2, 4));

		_secLevels.addItem("no auth, no priv");
		_secLevels.addItem("auth, no priv");
		_secLevels.addItem("auth, priv");
		// The listener is attached after the items are added, so filling the list does not reach
		// it.
		_secLevels.addActionListener(new SecLevelListener(this));
		panel.add(_secLevels, cc.xy(5, 2));

		_engineID.setToolTipText("SNMPv3 EngineID. Hex string starts with 0x, e.g. 0x1E 31 2D");

		panel.add(_userName, cc.xy(5, 4));

		JLabel jLabel1_1 = new JLabel();
		jLabel1_1.setText("Auth Algorithm");
		panel.add(jLabel1_1, cc.xy(2, 6));

		_authAlgorithm.addItem("MD5");
		_authAlgorithm.addItem("SHA");
		_authAlgorithm.addItem("SHA224");
		_authAlgorithm.addItem("SHA256");
		_authAlgorithm.addItem("SHA384");
		_authAlgorithm.addItem("SHA512");
		panel.add(_authAlgorithm, cc.xy(5, 6));

		JLabel jLabel1_2 = new JLabel();
		jLabel1_2.setText("Auth Password");
		panel.add(jLabel1_2, cc.xy(2, 8));
		panel.add(_authField, cc.xy(5, 8));

		JLabel jLabel1_3 = new JLabel();
		jLabel1_3.setText("Priv Algorithm");
		panel.add(jLabel1_3, cc.xy(2, 10));

		_privAlgorithm.addItem("DES");
		_privAlgorithm.addItem("AES");
		_privAlgorithm.addItem("AES192");
		_privAlgorithm.addItem("AES256");
		_privAlgorithm.addItem("3DES");
		panel.add(_privAlgorithm, cc.xy(5, 10));

		JLabel jLabel1_3_1 = new JLabel();
		jLabel1_3_1.setText("Priv Password");
		panel.add(jLabel1_3_1, cc.xy(2, 12));
		panel.add(_privField, cc.xy(5, 12));

		JLabel jLabel3 = new JLabel();
		jLabel3.setText("Engine ID");
		panel.add(jLabel3, cc.xy(2, 14));
		panel.add(_engineID, cc.xy(5, 14));

		this.addSpacerAreas(panel, new int[] { 1, 2, 3, 4, 5, 6 },
				new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 });

		// The dialog starts with the auth and privacy controls disabled, matching the first
		// security level, which the combo shows by default.
		setV3ParamFields(0);

		return panel;
	}

	/**
	 * Adds 10x10 spacers in the first row for each given column and in the
	 * first column for each given row; the top-left cell is filled only once
	 * when both lists start with 1.
	 */
	void addSpacerAreas(Container panel, int[] xs, int[] ys) {

		String[] runtimeState = RuntimeState.getState();
		Dimension rigidDim = new Dimension(10, 10);

		// Trace for xs {1, 2} and ys {1, 3}: the corner goes in (1,1), then the loops add (2,1)
		// and (1,3) and skip the 1s. When getState returns non-null, cornerAdded stays 0 and both
		// loops add at (1,1).
		int cornerAdded = 0;

		CellConstraints cc = new CellConstraints();

		if (runtimeState == null) {
			if ((xs.length > 0) && (ys.length > 0) && xs[0] == 1 && ys[0] == 1) {
				panel.add(Box.createRigidArea(rigidDim), cc.xy(1, 1));
				cornerAdded = 1;
			}
		}

		for (int x = 0; x < xs.length; x++) {
			if (xs[x] != 1 || cornerAdded == 0) {
				panel.add(Box.createRigidArea(rigidDim), cc.xy(xs[x], 1));
			}
		}

		for (int y = 0; y < ys.length; y++) {
			if (ys[y] != 1 || cornerAdded == 0) {
				panel.add(Box.createRigidArea(rigidDim), cc.xy(1, ys[y]));
			}
		}

	}

}
