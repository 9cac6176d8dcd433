package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Add button of the custom OID table: opens an empty OID dialog on the settings dialog's model,
 * unlike EditCustomDataListener, which passes the selected item.
 */
class AddButtonAction implements ActionListener
{
	final SettingsDialog _owner;

	AddButtonAction(SettingsDialog owner)
	{
		_owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		OidDialog oidDialog = new OidDialog(MainFrame.getFrame(), true, _owner._model);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), oidDialog);
		oidDialog.setVisible(true);
	}
}
