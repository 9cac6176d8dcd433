/*
 * Timer listener that writes the current time and date into the StatusBar's labels on every tick
 * and refreshes its JVM info every tenth tick.
 */
package com.valnedor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

class ClockTickListener implements ActionListener
{
	ClockTickListener(StatusBar status)
	{
		statusBar =status;
		count = 0;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		count++;
		
		if (statusBar._time != null)statusBar._time.setText(statusBar.timeFormatter.format(new Date()));
		if(statusBar._date != null)statusBar._date.setText(statusBar.dateFormatter.format(new Date()));
		if(statusBar._jvm == null)return;
		// refresh the JVM info only every tenth tick
		if(count%10!=1)return;
		statusBar.updateJVMInfo();
	}
	
	//data
	long count;
	final StatusBar statusBar;
}
