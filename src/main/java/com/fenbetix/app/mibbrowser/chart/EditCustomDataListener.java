/*
 * Opens an OidDialog to edit the first selected row of the settings dialog's custom table. It
 * passes that row's QueryItem and the dialog's shared model, and centres the new dialog on the
 * main frame before showing it.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.QueryItem;
import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditCustomDataListener implements ActionListener {
	final SettingsDialog dialog;

	EditCustomDataListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Logger2[] loggers = FramedPanel.getState();
		int rows = dialog._customTable.getSelectedRowCount();
		// With nothing selected, the listener returns without opening a dialog. Otherwise the
		// selected-row count is replaced by the row index that getSelectedRow returns.
		if (loggers != null) {
			if (rows <= 0)
				return;
			else
				rows = dialog._customTable.getSelectedRow();
		}
		QueryItem customData = dialog._model.getCustomData(rows);
		OidDialog oidDialog = new OidDialog(MainFrame.getFrame(), true, dialog._model, customData);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), oidDialog);
		oidDialog.setVisible(true);
	}
}
