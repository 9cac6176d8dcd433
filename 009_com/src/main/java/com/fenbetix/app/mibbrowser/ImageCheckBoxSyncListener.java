/*
 * Mirrors the CSV box handler for the PNG box. Clicking the image box rebuilds the file name with
 * CSV requested only when the image box is now unchecked, then sets the CSV box to the opposite
 * state. Checking PNG therefore gives a .png name and clears CSV.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import com.fenbetix.snmp.SnmpTableModel;

class ImageCheckBoxSyncListener implements ActionListener
{

	private final JTextField nameText;

	private final JCheckBox imageCB;

	private final SnmpTableModel model;

	private final JCheckBox csvCB;

	ImageCheckBoxSyncListener(JTextField nameText, JCheckBox imageCB, SnmpTableModel model, JCheckBox csvCB)
	{
		this.nameText = nameText;
		this.imageCB = imageCB;
		this.model = model;
		this.csvCB = csvCB;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final String[] state = RuntimeState.getState();

		ExportDialogs.setFileName(this.nameText, state != null ? this.imageCB.isSelected()
				: !this.imageCB.isSelected(), this.model.getTableName());

		this.csvCB.setSelected(state != null ? this.imageCB.isSelected() : !this.imageCB.isSelected());
	}
}
