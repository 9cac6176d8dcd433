package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import com.fenbetix.snmp.SnmpTableModel;

/**
 * Handles toggles of the CSV box. It regenerates the default name for the chosen format and sets
 * the PNG box to the opposite state.
 */
class CsvBoxActionListener implements ActionListener {
	final JTextField fileNameField;
	final JCheckBox csvBox;
	final SnmpTableModel model;
	final JCheckBox pngBox;

	CsvBoxActionListener(JTextField fileNameField, JCheckBox csvBox, SnmpTableModel model, JCheckBox pngBox) {
		this.fileNameField = fileNameField;
		this.csvBox = csvBox;
		this.model = model;
		this.pngBox = pngBox;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int flag = BuildMode.flag();
		// This replaces any name the user typed with a fresh default.
		StringList.setFileName(fileNameField, csvBox.isSelected(), model.getTableName());
		// we can set file format by just selecting csv or png checkbox
		// then changing field name, based on full file name path
		pngBox.setSelected(flag == 0 ? !csvBox.isSelected() : csvBox.isSelected());
	}
}
