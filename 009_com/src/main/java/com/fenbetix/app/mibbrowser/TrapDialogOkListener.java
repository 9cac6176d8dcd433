/*
 * Handles OK in the SNMPv3 trap dialog. Once verify passes, it builds an SnmpV3User from the
 * trimmed fields and stores it in the dialog. It then saves that user as the trap sink in the main
 * configuration, marks the dialog accepted and disposes it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for OK button
 *
 */
class TrapDialogOkListener implements ActionListener
{
	SnmpV3TrapDialog dialog;

	TrapDialogOkListener( SnmpV3TrapDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// A failed verify leaves the dialog open with nothing saved.
		if ( !dialog.verify() )
			return;

		String userName = dialog._userName.getText().trim();
		String engineId = dialog.processEngineID( dialog._engineID.getText().trim() );
		String authAlgorithm = dialog._authAlgorithm.getSelectedItem().toString();
		String authPassword = dialog._authField.getText().trim();
		String privAlgorithm = dialog._privAlgorithm.getSelectedItem().toString();
		String privPassword = dialog._privField.getText().trim();
		String secLevel = dialog._secLevels.getSelectedItem().toString();

		SnmpV3User prop = new SnmpV3User(
				userName,
				engineId,
				authAlgorithm,
				authPassword,
				privAlgorithm,
				privPassword,
				secLevel );

		dialog._trapProp = prop;

		MainFrame.getConfig().saveSnmpV3TrapSink( prop );

		dialog._isOk = true;
		dialog.dispose();
	}
}
