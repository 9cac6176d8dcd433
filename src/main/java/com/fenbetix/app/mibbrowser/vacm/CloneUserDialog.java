/*
 * Builds a modal dialog that asks for a new user name and a Create and Go or Create and Wait
 * choice, then reports them through getUser, getMode and isOk. The constructor lays out the form
 * through init and createPanel, and hands this dialog to the listener objects on the OK and Cancel
 * buttons and on window close. Both getMode and the spacer layout branch on VacmPanel.checkState.
 * createPanel may push an incremented copy of that state back through VacmPanel.setFlowKey.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.SwingUtils;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.Logger2;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CloneUserDialog extends JDialog {

	/**
	 * Public column OIDs for other code to use; this dialog itself never reads them.
	 */
	public static final Oid AUTH_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.6");
	public static final Oid PRIV_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.9");

	public static final int TYPE_AUTH = 0;
	public static final int TYPE_PRIV = 1;
	public static final int TYPE_UNKNOWN = -1;

	JTextField    _newUserName   = new JTextField();
	JRadioButton  _createAndGoMode = new JRadioButton();
	JRadioButton  _createAndWaitMode = new JRadioButton();
	JButton       _okBtn         = new JButton("Ok");
	JButton       _cancelBtn     = new JButton("Cancel");
	/**
	 * Starts false and nothing in this class sets it, so its value depends on the listeners that
	 * receive this dialog.
	 */
	boolean       _isOk          = false;

	public CloneUserDialog(Frame parent) {
		super(parent, true); // modal dialog
		init(parent);
		addWindowListener(new WindowCloseListener(this));
	}

	public String getUser() {
		// Leading and trailing blanks are dropped, so a field holding only spaces yields an empty
		// string.
		return _newUserName.getText().trim();
	}

	public boolean isOk() {
		return _isOk;
	}

	public int getMode() {
		// A nonzero state gives 1 for Create and Go and 0 for Create and Wait; a zero state gives
		// 4 and 5 respectively.
		int mode = VacmPanel.checkState();
		if (mode != 0) {
			mode = _createAndGoMode.isSelected() ? 1 : 0;
		} else {
			mode = _createAndGoMode.isSelected() ? 4 : 5;
		}
		return mode;
	}

	private void init(Frame parent) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		JPanel createPanel = createPanel();
		panel.add(createPanel, BorderLayout.CENTER);
		
		JPanel btnPanel = new JPanel();
		btnPanel.add(_okBtn);
		_okBtn.addActionListener(new UserNameOkListener(this));
		// Pressing Enter triggers OK through the default button.
		getRootPane().setDefaultButton(_okBtn);
		
		btnPanel.add(_cancelBtn);
		_cancelBtn.addActionListener(new CancelListener(this));
		
		panel.add(btnPanel, BorderLayout.SOUTH);
		
		getContentPane().add(panel);
		setSize(500, 200);
		setTitle("Clone User");
		SwingUtils.centerOnFrame(parent, this);
	}
	
	void addSpacerAreas(Container container, int columnIndexes[], int rowIndexes[]) {
		int checkMode = VacmPanel.checkState();
		Dimension spacerDimension = new Dimension(10, 10);
		CellConstraints cc = new CellConstraints();
		boolean cornerAdded = false;
		
		// The corner spacer is added only when the state is 0 and both arrays begin with 1, so the
		// loops below can skip cell (1, 1) instead of filling it twice.
		if(checkMode == 0 && columnIndexes.length > 0 && rowIndexes.length > 0
				&& columnIndexes[0] == 1 && rowIndexes[0] == 1) {
			container.add(Box.createRigidArea(spacerDimension), cc.xy(1, 1));
			cornerAdded = true;
		}
		
		// index 1 is skipped only when the corner spacer already covers it
		for(int i = 0, endi = columnIndexes.length; checkMode == 0 && i < endi; i++) {
			if(columnIndexes[i] != 1 || !cornerAdded) {
				container.add(Box.createRigidArea(spacerDimension),
						cc.xy(columnIndexes[i], 1));
			}
		}

		// With state 0 and createPanel's arrays {1..5}, the method adds the corner, four column
		// spacers on row 1 and four row spacers in column 1, nine in all. With any other state,
		// only rowIndexes[0] in column 1 is filled before the break.
		for(int j = 0, endj = rowIndexes.length; j < endj; j++) {
			if(checkMode != 0 || rowIndexes[j] != 1 || !cornerAdded) {
				container.add(Box.createRigidArea(spacerDimension),
						cc.xy(1, rowIndexes[j]));
			}
			if(checkMode != 0) {
				break;
			}
		}
	}

	public JPanel createPanel() {
		JPanel passwdPnl = new JPanel();
		// Five columns and seven rows; content sits only in columns 2 and 4 on rows 2 and 4, and
		// only column 4 grows when the dialog widens.
		passwdPnl.setLayout(new FormLayout(
				"FILL:DEFAULT:NONE,FILL:168PX:NONE,FILL:DEFAULT:NONE,FILL:168PX:GROW(1.0),FILL:DEFAULT:NONE", // columns
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE")); // rows
		CellConstraints cc = new CellConstraints();
		
		// Read before addSpacerAreas runs, so setFlowKey below gets this captured value plus one,
		// not a fresh read.
		int checkMode = VacmPanel.checkState();
		JLabel newUserNameLbl = new JLabel();
		newUserNameLbl.setText("<html><b>New Username:</b>");
		passwdPnl.add(newUserNameLbl, cc.xy(2, 4));
		
		_newUserName.setName("newPasswd");
		
		passwdPnl.add(_newUserName, cc.xy(4, 4));

		JLabel modeLabel = new JLabel();
		modeLabel.setText("<html><b>Mode:</b>");
		passwdPnl.add(modeLabel, cc.xy(2, 2));

		ButtonGroup bg = new ButtonGroup();
		_createAndGoMode.setText("Create and Go");
		_createAndGoMode.setSelected(true);
		bg.add(_createAndGoMode);
		_createAndWaitMode.setText("Create and Wait");		
		bg.add(_createAndWaitMode);
		JPanel radioButtonPanel = new JPanel();
		
		radioButtonPanel.setLayout(new FlowLayout());		
		radioButtonPanel.add(_createAndGoMode);
		radioButtonPanel.add(_createAndWaitMode);
		
		passwdPnl.add(radioButtonPanel, cc.xy(4, 2));
		
		// In state 0, the spacers in row 1 and column 1 make every column and row at least 10
		// pixels, so the empty columns and rows 1, 3 and 5 act as gaps around the label and field
		// cells.
		addSpacerAreas(passwdPnl, new int[]{1, 2, 3, 4, 5}, new int[]{1, 2, 3, 4, 5});
		if(!Logger2.isDisabled()) {
			++checkMode;
			VacmPanel.setFlowKey(checkMode);
		}

		return passwdPnl;
	}
}
