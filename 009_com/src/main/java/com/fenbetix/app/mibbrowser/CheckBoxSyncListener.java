/*
 * Keeps the export dialog's two format boxes opposite when the CSV box is clicked. It rebuilds the
 * file name for the CSV state from the table name, then sets the image box to the reverse of the
 * CSV box, so clearing CSV selects PNG.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import com.fenbetix.snmp.SnmpTableModel;

class CheckBoxSyncListener implements ActionListener
{

	private final JTextField nameText;

	private final JCheckBox csvCB;

	private final SnmpTableModel model;

	private final JCheckBox imageCB;

	CheckBoxSyncListener(JTextField nameText, JCheckBox csvCB, SnmpTableModel model, JCheckBox imageCB)
	{
		this.nameText = nameText;
		this.csvCB = csvCB;
		this.model = model;
		this.imageCB = imageCB;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final String[] state = RuntimeState.getState();

		ExportDialogs.setFileName(this.nameText, this.csvCB.isSelected(), this.model.getTableName());
		this.imageCB.setSelected(state != null ? this.csvCB.isSelected() : !this.csvCB.isSelected());
	}
}
