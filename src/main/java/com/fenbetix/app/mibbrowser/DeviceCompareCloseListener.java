/*
 * Closes the window's device comparison dialog, first setting the comparing flag on
 * DeviceCompareThread to false.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeviceCompareCloseListener implements ActionListener {
    private AppWindow _deviceCompare;

    public DeviceCompareCloseListener(AppWindow deviceCompare) {
        _deviceCompare = deviceCompare;
    }

    public void actionPerformed(ActionEvent e) {
        DeviceCompareThread.setComparing(false);
        _deviceCompare.getDeviceCompareDialog().dispose();
    }
}
