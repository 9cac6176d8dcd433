/*
 * Handles the add-row action of the port settings color table. Unless the table already holds as
 * many rows as there are COLORS, it takes a percent and a color from getUnsedComboBoxItem for
 * those two columns. It appends them as a new entry to the shared list in PortUtilSettings and
 * tells the table model to redraw.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddColorRowListener implements ActionListener {
		final PortSettingsDialog settingsDialog;
	
	AddColorRowListener(PortSettingsDialog settingsDialog) {
		this.settingsDialog = settingsDialog;
	}

	public void actionPerformed(ActionEvent addColorEvent) {
		boolean isInverted = PortChartPane.getInvertFlag();
		// The row limit equals the length of COLORS. Reaching it shows a warning and adds nothing.
		// The check runs only while PortChartPane's invert flag is clear.
		if( !isInverted && settingsDialog._table.getRowCount() == PortSettingsDialog.COLORS.length )
		{
			JOptionPane.showMessageDialog(settingsDialog.getOwner(),
                       MibBrowserUtil.getString("SetColorWarning", " You had set all the color."));
			return;
		}
		String percent = (String)settingsDialog.getUnsedComboBoxItem(PortSettingsDialog.PERCENTS, ColorTableModel.PERCENT_COLUMN_INDEX);
		Color color = (Color)settingsDialog.getUnsedComboBoxItem(PortSettingsDialog.COLORS, ColorTableModel.COLOR_COLUMN_INDEX);
		// The entry goes into the static list held by PortUtilSettings, so the model must be told
		// afterwards before the table shows it.
		PortUtilSettings.addNewPortUtilData(percent,color);
		
		settingsDialog._model.fireTableDataChanged();	
	}
}
