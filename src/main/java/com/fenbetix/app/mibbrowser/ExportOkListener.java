/*
 * Handles the export dialog's Ok button. With flag 0 and the CSV box selected, it writes the table
 * through the ExportWriter to the trimmed path from the field, logging any IOException. In every
 * other case it saves the table as an image at that path. The dialog is disposed afterwards either
 * way.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.fenbetix.util.Logger2;

class ExportOkListener implements ActionListener {
	final JCheckBox csvBox;
	final ExportWriter exportListener;
	final JTextField fileNameField;
	final JTable table;
	final JDialog dlg;

	ExportOkListener(JCheckBox csvBox, ExportWriter exportListener, JTextField fileNameField, JTable table,
			JDialog dlg) {
		this.csvBox = csvBox;
		this.exportListener = exportListener;
		this.fileNameField = fileNameField;
		this.table = table;
		this.dlg = dlg;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int flag = BuildMode.flag();
		if (flag == 0 && csvBox.isSelected()) {
			try {
				exportListener.writeToFile(fileNameField.getText().trim());
			} catch (IOException e1) {
				Logger2.error("Couldn't write to " + fileNameField.getText());
			}
		} else {
			StringList.saveToImage(table, fileNameField.getText().trim());
		}
		dlg.dispose();
	}
}
