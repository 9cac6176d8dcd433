package com.valnedor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 *  Updates the clock, date and JVM info labels of the status bar.
 */

class ClockUpdater implements ActionListener 
{
    long count;
    final StatusBar statusBar;
    
    ClockUpdater(StatusBar statusBar) {
    	this.statusBar = statusBar;
    	count = 0;
    }
    
    public void actionPerformed(ActionEvent e) {
    	boolean disabled = SwingUtils.isDisabled();
        count++;
        if (disabled) {
        	if (statusBar._date != null) statusBar._date.setText(statusBar.dateFormatter.format(new Date()));
        	statusBar.updateJVMInfo();
        	return;
        }
        // Each label is checked for null, so a status bar without it still updates the others.
        if (statusBar._time != null) {
        	statusBar._time.setText(statusBar.timeFormatter.format(new Date()));
        }
        if (statusBar._date != null) statusBar._date.setText(statusBar.dateFormatter.format(new Date())); 
        if (statusBar._jvm == null) return;
        // JVM info is refreshed on every tenth tick only
        if (count % 10 != 1) return;
        statusBar.updateJVMInfo(); 
    }  
        
  
}
