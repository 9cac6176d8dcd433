package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog for comparing devices (Tools > Compare Devices): two editable address combos, the
 * SNMP operation and the OID. CompareStartAction fills the combos and shows the dialog; OK hands
 * the choices to CompareDialogOkAction, which starts a DeviceCompareThread.
 */
class AppWindow {
	private JDialog _dialog;
	private JComboBox _address1Combo;
	private JComboBox _address2Combo;
	private JComboBox _operationCombo;
	private JComboBox _oidCombo;

	public AppWindow() {
		_dialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Compare Devices"), true);
		_address1Combo = new JComboBox();
		_address1Combo.setEditable(true);
		_address2Combo = new JComboBox();
		_address2Combo.setEditable(true);
		// the operations DeviceCompareThread knows
		_operationCombo = new JComboBox();
		_operationCombo.addItem(ViewType.GETNEXT);
		_operationCombo.addItem(ViewType.GET);
		_operationCombo.addItem(ViewType.GETSUBTREE);
		_operationCombo.addItem(ViewType.WALK);
		_oidCombo = new JComboBox();
		_oidCombo.setEditable(true);

		FormLayout layout = new FormLayout(
				"FILL:8PX:NONE, FILL:DEFAULT:NONE, FILL:8PX:NONE, FILL:220PX:GROW(1.0), FILL:8PX:NONE",
				"CENTER:8PX:NONE, CENTER:DEFAULT:NONE, CENTER:4PX:NONE, CENTER:DEFAULT:NONE, CENTER:4PX:NONE, "
						+ "CENTER:DEFAULT:NONE, CENTER:4PX:NONE, CENTER:DEFAULT:NONE, CENTER:8PX:NONE");
		JPanel mainPanel = new JPanel(layout);
		CellConstraints cc = new CellConstraints();
		mainPanel.add(new JLabel(MibBrowserUtil.getString("Device 1") + ":"), cc.xy(2, 2));
		mainPanel.add(_address1Combo, cc.xy(4, 2));
		mainPanel.add(new JLabel(MibBrowserUtil.getString("Device 2") + ":"), cc.xy(2, 4));
		mainPanel.add(_address2Combo, cc.xy(4, 4));
		mainPanel.add(new JLabel(MibBrowserUtil.getString("Operation") + ":"), cc.xy(2, 6));
		mainPanel.add(_operationCombo, cc.xy(4, 6));
		mainPanel.add(new JLabel(MibBrowserUtil.getString("OID") + ":"), cc.xy(2, 8));
		mainPanel.add(_oidCombo, cc.xy(4, 8));

		JPanel btnPanel = new JPanel();
		JButton okBtn = new JButton(MibBrowserUtil.getString("Ok"));
		okBtn.addActionListener(new CompareDialogOkAction(this));
		btnPanel.add(okBtn);
		JButton cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
		cancelBtn.addActionListener(new DeviceCompareCloseListener(this));
		btnPanel.add(cancelBtn);

		Container cont = _dialog.getContentPane();
		cont.setLayout(new BorderLayout());
		cont.add(mainPanel, BorderLayout.CENTER);
		cont.add(btnPanel, BorderLayout.SOUTH);
		// closing the window without OK ends the comparison
		_dialog.addWindowListener(new WindowClosingCompareListener(this));
		_dialog.getRootPane().setDefaultButton(okBtn);
		_dialog.pack();
		_dialog.setLocationRelativeTo(MainFrame.getFrame());
	}

	public JDialog getDeviceCompareDialog() {
		return _dialog;
	}

	public JComboBox getAddress1Combo() {
		return _address1Combo;
	}

	public JComboBox getAddress2Combo() {
		return _address2Combo;
	}

	public String getOperation() {
		return (String) _operationCombo.getSelectedItem();
	}

	/**
	 * The selected OID (a VarBind or a string). Text typed over the selection is returned as it is.
	 */
	public Object getOidCombo() {
		Object selected = _oidCombo.getSelectedItem();
		String text = ((JTextField) _oidCombo.getEditor().getEditorComponent()).getText();
		if (selected != null && text.equals(selected.toString())) {
			return selected;
		}
		return text;
	}

	public void setOidCombo(Object oid) {
		_oidCombo.addItem(oid);
		_oidCombo.setSelectedItem(oid);
	}
}
