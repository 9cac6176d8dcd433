/*
 * Closes the compare dialog. It first clears the comparing flag in VarBindTableUtil, then disposes
 * the dialog it gets from the controller passed at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseCompareListener implements ActionListener
{
	private CompareDialogController controller;

	public CloseCompareListener(CompareDialogController compareDialogController)
	{
		this.controller = compareDialogController;
	}

	public void actionPerformed(ActionEvent e)
	{
		VarBindTableUtil.setComparing(false);
		controller.getDeviceCompareDialog().dispose();
	}
}
