/*
 * On close of the switch port panel, stops its update thread and then ends interface statistics
 * updating, skipping the second step when the panel has no statistics object.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.InterfaceStats;
import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class EndUpdateListener implements CloseListener{
	
	private final SwitchPortPanel panel;
	
	EndUpdateListener(SwitchPortPanel panel1){
		panel = panel1;
	}
	
	public void closeOperation(MouseEvent e) 
	{
		panel.endUpdateThread();
		InterfaceStats stats = panel.getInterfaceStats();
		if(stats == null)
        {
			return;
		}
		panel.getInterfaceStats().endUpdate();
	}
	
}
