/*
 * Keeps the dialog's pane combo enabled only while its existing-pane radio button is selected.
 * Each action event reads the radio state again and applies it to the combo.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompareCheckBoxListener implements ActionListener
{
	private final ChooseGraphPaneDialog dialog;

	/**
	 * @param chooseGraphPaneDialog
	 *            the ChooseGraphPaneDialog that creates the listener.
	 */
	CompareCheckBoxListener(ChooseGraphPaneDialog chooseGraphPaneDialog)
	{
		this.dialog = chooseGraphPaneDialog;
	}

	public void actionPerformed(ActionEvent ev)
	{
		ChooseGraphPaneDialog.getPaneCombo(this.dialog)
				.setEnabled(ChooseGraphPaneDialog.getExistingPaneRadio(this.dialog).isSelected());
	}
}
