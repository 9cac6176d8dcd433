package com.fenbetix.app.mibbrowser.chart2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the selected color row. With no selection nothing changes.
 */
class RemoveColorRowListener implements ActionListener {
	final PortSettingsDialog settingsDialog;

	RemoveColorRowListener(PortSettingsDialog settingsDialog) {
		this.settingsDialog = settingsDialog;
	}

	public void actionPerformed(ActionEvent removeColorEvent) {
		int row = settingsDialog._table.getSelectedRow();
		if( row < 0 ) {
			return;
		}
		if( settingsDialog._table.isEditing() ) {
			settingsDialog._table.getCellEditor().stopCellEditing();
		}
		String percent = (String)settingsDialog._model.getValueAt(row, ColorTableModel.PERCENT_COLUMN_INDEX);
		PortUtilSettings.removePortUtilData(percent);
		settingsDialog._model.fireTableDataChanged();
	}
}
