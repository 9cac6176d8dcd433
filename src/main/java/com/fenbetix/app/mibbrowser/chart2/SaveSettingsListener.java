/*
 * Applies the settings dialog. After the dialog's check passes, it parses the interval field and
 * sorts the dialog's color list. It then refreshes the table, stores and persists both through
 * PortUtilSettings and confirms with a message.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JOptionPane;

class SaveSettingsListener implements ActionListener {
		final PortSettingsDialog settingsDialog;

	SaveSettingsListener(PortSettingsDialog settingsDialog) {
		this.settingsDialog = settingsDialog;
	}

	public void actionPerformed(ActionEvent saveSettings) {
		boolean isInverted = PortChartPane.getInvertFlag();
		int interval = 0;
   
        if( !isInverted && !settingsDialog.check() )
        {
            return;
        }
        // Surrounding spaces are trimmed before parsing, e.g. " 15 " gives 15. The dialog's check
        // runs first while the invert flag is clear.
        interval = Integer.valueOf(settingsDialog._intervalField.getText().trim()).intValue();

		// Sorting uses the entries' natural order, and the table is refreshed so it shows that
		// order before the list is saved.
		Collections.sort(settingsDialog._colorObjectList);
		settingsDialog._model.fireTableDataChanged();

		PortUtilSettings.savePortUtilData(interval, settingsDialog._colorObjectList);
		JOptionPane.showMessageDialog(settingsDialog, MibBrowserUtil.getString("SET_succeeded", "Settings updated."));
	}
}
