package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * this ActionListener is used to write one compare report to csv file
 */
class WriteCsvListener implements ActionListener{
    final DeviceComparison deviceComparison;

    WriteCsvListener(DeviceComparison container){
        deviceComparison = container;
    }
    /**
     * Delegates to writeCSV on the thread that fired the action event.
     */
    public void actionPerformed(ActionEvent e){
        deviceComparison.writeCSV();
    }
}
