/*
 * Builds a child dialog with labeled text fields for an IP address and an SNMP community, laid out
 * with a JGoodies FormLayout above a panel holding OK and Cancel buttons. The constructor creates
 * the fields, buttons and routers combo reference before calling init(), because init places and
 * wires them. The buttons get ei and fi listeners, each constructed with this dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

class RouterSettingsDialog extends JDialog
{

	public RouterSettingsDialog(JDialog dialog, JComboBox routers)
	{
		super(dialog);
		_addressField = new JTextField();
		_commField = new JTextField();
		_okBtn = new JButton(MibBrowserUtil.getString("Ok"));
		_cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
		_routers = routers;
		init();
	}

	private void init()
	{
		setTitle("Router's settings");
		Container container = getContentPane();
		// Labels sit right-aligned in column 1, a 3dlu gap follows, and the fields fill the
		// growing column 3. Only rows 1 and 3 of the seven content rows are used.
		FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		builder.addLabel(MibBrowserUtil.getString("IP Address"), cc.xy(1, 1));
		builder.add(_addressField, cc.xy(3, 1));
		// This gives the address field, and so the field column, a 180 by 25 pixel preferred size.
		_addressField.setPreferredSize(new Dimension(180, 25));
		builder.addLabel(MibBrowserUtil.getString("SNMP Community"), cc.xy(1, 3));
		builder.add(_commField, cc.xy(3, 3));
		JPanel btnPanel = new JPanel();
		btnPanel.add(_okBtn);
		btnPanel.add(_cancelBtn);
		_okBtn.addActionListener(new ei(this));
		_cancelBtn.addActionListener(new fi(this));
		container.setLayout(new BorderLayout());
		container.add(builder.getPanel(), "Center");
		container.add(btnPanel, "South");
		// Pressing Enter in the dialog fires the OK button.
		getRootPane().setDefaultButton(_okBtn);
	}

	/**
	 * The fields are package-visible so other classes in this package can reach them.
	 */
	JTextField _addressField;
	JTextField _commField;
	JButton _okBtn;
	JButton _cancelBtn;
	JComboBox _routers;
}
