package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Add a default setting when clicking add button
 * 
 */
class AddPortUtilListener implements ActionListener {
	final PortSettingsDialog settingsPanel;
	
	AddPortUtilListener(PortSettingsDialog dialog) {
		this.settingsPanel = dialog;
	}
	
	/**
	 * Defines actions to take when "Add" button clicked, i.e. add a default
	 * setting to table
	 */
	public void actionPerformed(ActionEvent e) {
		JTable table = PortSettingsDialog.getTable(settingsPanel);
		String value = null;
		// no color left for new setting
		if (table.getRowCount() == PortSettingsDialog.COLORS.length) {
			JOptionPane.showMessageDialog(settingsPanel.getOwner(),
					MibBrowserUtil.getString("SetColorWarning",
							" You had set all the color."));
			return;
		}
		// The new row takes a percent and a color that no existing row uses.
		value = (String) PortSettingsDialog
				.pickUnusedValue(settingsPanel, PortSettingsDialog.PERCENTS, 0);
		// create default settings
		PortUtilizationSettings.addNewPortUtilData(value, (Color) PortSettingsDialog
				.pickUnusedValue(settingsPanel, PortSettingsDialog.COLORS, 1));
		// notify the table:
		(PortSettingsDialog.getTableModel(settingsPanel))
				.fireTableDataChanged();
	}
	
}
