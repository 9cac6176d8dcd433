/*
 * Handles the Save button of the port settings dialog: it checks the interval text, sorts the
 * dialog's color objects, refreshes the settings table, then stores the interval with the color
 * list and confirms with a message.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JOptionPane;

/**
 * Save Settings field data
 * 
 */
class SaveSettingsListener implements ActionListener {
	final PortSettingsDialog settingsPanel;
	
	SaveSettingsListener(PortSettingsDialog dialog) {
		this.settingsPanel = dialog;
	}
	
	/**
	 * Defines actions to take when "Save" button clicked
	 */
	public void actionPerformed(ActionEvent e) {
		
		int interval;
		// The field is parsed below only after validateInterval accepts it; on rejection nothing
		// is sorted, refreshed or saved.
		if (!PortSettingsDialog.validateInterval(this.settingsPanel))
			return;
		interval = Integer.valueOf(
				PortSettingsDialog.getIntervalField(this.settingsPanel)
						.getText().trim()).intValue();
		
		Collections.sort(PortSettingsDialog.getColorObjects(this.settingsPanel));
		
		( PortSettingsDialog.getTableModel(this.settingsPanel)).fireTableDataChanged();
		
		PortUtilizationSettings.savePortUtilData(interval, PortSettingsDialog
				.getColorObjects(this.settingsPanel));
		JOptionPane.showMessageDialog(this.settingsPanel, MibBrowserUtil
				.getString("SET_succeeded", "Settings updated."));
	}
}
