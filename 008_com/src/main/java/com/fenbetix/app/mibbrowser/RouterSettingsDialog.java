/*
 * Builds a child dialog with IP address and SNMP community text fields above a row of Ok and
 * Cancel buttons. The caller's router combo is kept in a field, and both button listeners are
 * given this dialog. Ok is the root pane's default button, so pressing Enter in either field
 * triggers it. The layout is finished in the constructor, so the caller only needs to size and
 * show the dialog.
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
	JTextField ipField = new JTextField();
	JTextField communityField = new JTextField();
	JComboBox routerCombo;
	JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
	JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));	

	public RouterSettingsDialog(JDialog dialog, JComboBox routerCombo)
	{
		super(dialog);
		this.routerCombo = routerCombo;
		initLayout();
	}

	private void initLayout()
	{
		setTitle("Router's settings");
		Container contentPane = getContentPane();

		// Three columns (right-aligned labels, a 3dlu gap, a growing field column) and thirteen
		// rows alternating content and 3dlu gaps; only rows 1 and 3 get components, so the
		// remaining rows only add spacing below them.
		FormLayout layout = new FormLayout(
			// columns
			"right:pref, 3dlu, pref:grow",
			// rows
			"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		// row 1
		builder.addLabel(MibBrowserUtil.getString("IP Address"), cc.xy(1, 1));
		builder.add(ipField, cc.xy(3, 1));
		// A preferred size of 180x25 pixels sets the field's starting width; the grow column can
		// still widen it when the dialog is enlarged.
		ipField.setPreferredSize(new Dimension(180, 25));

		// row 2
		builder.addLabel(MibBrowserUtil.getString("SNMP Community"), cc.xy(1, 3));
		builder.add(communityField, cc.xy(3, 3));				

		JPanel p = new JPanel();
		p.add(okButton);
		p.add(cancelButton);
		
		// Both listeners receive this dialog, through which they can reach the fields and the
		// router combo.
		okButton.addActionListener(new OkListener2(this));		
		cancelButton.addActionListener(new CancelListener2(this));
		
		contentPane.setLayout(new BorderLayout());
		contentPane.add(builder.getPanel(), BorderLayout.CENTER);
		contentPane.add(p, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);		
	}
}
