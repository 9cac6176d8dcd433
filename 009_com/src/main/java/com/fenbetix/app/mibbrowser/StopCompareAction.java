/*
 * Clears the comparing flag through a static DeviceComparison call, then disposes the dialog taken
 * from the DeviceCompare given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops the device comparison and closes the compare dialog.
 */
class StopCompareAction implements ActionListener{
	private DeviceCompare _deviceCompare;
	
	public StopCompareAction(DeviceCompare deviceCompare){
		_deviceCompare = deviceCompare;
	}
	
	public void actionPerformed(ActionEvent e){
		DeviceComparison.setComparing(false);
		_deviceCompare.getDeviceCompareDialog().dispose();
	}

}
