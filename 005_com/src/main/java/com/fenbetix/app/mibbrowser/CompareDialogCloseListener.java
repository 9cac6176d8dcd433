/*
 * Closes the device comparison dialog on any action. Before disposing it, it clears the shared
 * comparing flag.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("all")
class CompareDialogCloseListener implements ActionListener
{
	private DeviceCompareFrame parent;

	public CompareDialogCloseListener(DeviceCompareFrame parent)
	{
		this.parent=parent;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The shared flag is reset before the dialog is disposed.
		DeviceComparison.setComparing(false);
		this.parent.getDeviceCompareDialog().dispose();
	}
}
