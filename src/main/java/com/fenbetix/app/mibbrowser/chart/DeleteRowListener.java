/*
 * Removes the rows selected in the settings dialog's custom table from its table model when the
 * delete action fires.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRowListener implements ActionListener {
	final SettingsDialog dialog;

	DeleteRowListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Logger2[] loggers = FramedPanel.getState();
		int[] rows = dialog._customTable.getSelectedRows();
		int i = 0;
		for (int j = rows.length; i < j;) {

			// Each deletion shifts later rows up by one, so the loop count is subtracted. With
			// rows 2 and 5 selected, row 2 is deleted, then index 4, which is the original row 5.
			// This relies on the selected indices being in ascending order.
			dialog._model.delete(rows[i] - i);
			i++;
			if (loggers == null)
				break;
		}
	}
}
