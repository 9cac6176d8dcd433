/*
 * Handles the export dialog's OK button. With CSV selected it writes the table through the
 * CsvFileActionListener to the trimmed path in the name field. Otherwise it saves a PNG through
 * ExportDialogs.saveToImage. The dialog is disposed afterwards in both cases, even when the CSV
 * write fails.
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

class ExportOkListener implements ActionListener
{

	private final JCheckBox csvCB;

	private final CsvFileActionListener listener;

	private final JTextField nameText;

	private final JTable table;

	private final JDialog dialog;

	ExportOkListener(JCheckBox csvCB, CsvFileActionListener listener, JTextField nameText,
			JTable table, JDialog dialog)
	{
		this.csvCB = csvCB;
		this.listener = listener;
		this.nameText = nameText;
		this.table = table;
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final String[] state = RuntimeState.getState();
		if ((state == null) && (this.csvCB.isSelected()))
		{
			try
			{
				this.listener.writeToFile(this.nameText.getText().trim());
			}
			catch (IOException ex)
			{
				// Only the path is logged, not the exception, and the dialog still closes.
				Logger2.error("Couldn't write to " + this.nameText.getText());
			}
		}
		else
		{
			ExportDialogs.saveToImage(this.table, this.nameText.getText().trim());
		}
		this.dialog.dispose();
	}
}
