package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import com.fenbetix.snmp.SnmpTableModel;

/**
 * Mirror of CsvBoxActionListener for the PNG box. It keeps the CSV box opposite and rewrites the
 * default name.
 */
class PngBoxActionListener implements ActionListener {
	final JTextField fileNameField;
	final JCheckBox pngBox;
	final SnmpTableModel model;
	final JCheckBox csvBox;

	PngBoxActionListener(JTextField fileNameField, JCheckBox pngBox, SnmpTableModel model, JCheckBox csvBox) {
		this.fileNameField = fileNameField;
		this.pngBox = pngBox;
		this.model = model;
		this.csvBox = csvBox;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int flag = BuildMode.flag();
		// When flag is 0, the inverse of the PNG box is passed as isCsv, so unchecking PNG
		// produces a CSV name.
		StringList.setFileName(fileNameField, 
				flag == 0 ? !pngBox.isSelected() : 
					pngBox.isSelected(), model.getTableName());
		// we can set file format by just selecting csv or png checkbox
		// then changing field name, based on full file name path
		csvBox.setSelected(flag == 0 ? !pngBox.isSelected() : pngBox.isSelected());
	}
}
