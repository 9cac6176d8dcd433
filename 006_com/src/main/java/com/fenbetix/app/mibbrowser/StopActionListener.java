/*
 * Stops whichever operation is active: a device compare while the results model is in compare
 * mode, otherwise the result-table operation. Any exception is logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		try {
			if (ScanResultsModel._isCompareTable) {
				DeviceCompareAction.stopDeviceCompare();
			} else {
				MibTreeController.stopResultTableOperation();
			}
		} catch (Exception ex) {
			Logger2.error(ex);
		}
	}
}
