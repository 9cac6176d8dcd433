/*
 * On each action, enables the dialog's pane combo box exactly when its existing-pane radio button
 * is selected and disables it otherwise.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleEnableListener implements ActionListener
    {
	private final ChooseGraphPaneDialog dialog;

	ToggleEnableListener(ChooseGraphPaneDialog dialog)
	{
	    this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent event)
	{
	    ChooseGraphPaneDialog.getPaneCombo(dialog).setEnabled(ChooseGraphPaneDialog.getExistingPaneRadio(dialog).isSelected());
	}
    }
