/*
 * Adds a row to the port-utilization color table from the settings dialog. With no lookup key set,
 * if every color already has a row it shows a warning and stops. Otherwise it picks the first
 * unused percent and the first unused color, appends them as a new ColorEntry to the shared
 * settings list, and refreshes the table model so the new row appears.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

//ActionListener
class AddColorActionListener implements ActionListener
{
	final PortUtilSettingsDialog dialog;

	AddColorActionListener(PortUtilSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
        String rval = PortChartPane.getLookupKey();
		Object percent = dialog._table;
		if (rval == null)
		{
			// A row count equal to the number of colors means each color already has a row.
			if (dialog._table.getRowCount() == PortUtilSettingsDialog.COLORS.length)
			{
				JOptionPane.showMessageDialog(dialog.getOwner(),MibBrowserUtil.getString("SetColorWarning", " You had set all the color."));
				return;
			}
			percent = dialog.getUnsedComboBoxItem(
					PortUtilSettingsDialog.PERCENTS, 0);
		}

		PortUtilSettings.addNewPortUtilData((String) percent, (Color) dialog.getUnsedComboBoxItem(
				PortUtilSettingsDialog.COLORS, 1));

		dialog._model.fireTableDataChanged();
	}

}
