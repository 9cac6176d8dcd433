/*
 * When the selected tab changes, turns on updating for the newly selected tab if it is a
 * TimeSeriesTabPanel and ignores other components. It never turns updating off for the tab left
 * behind.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.TimeSeriesTabPanel;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener{
	
	private final SwitchPortPanel panel;
	
	TabChangeListener(final SwitchPortPanel panel){
		
		this.panel = panel;
		
	}

	public void stateChanged( ChangeEvent e ){ 
		
		Component comp =
			SwitchPortPanel.getTabbedPane(panel).getSelectedComponent();
		if(!(comp instanceof TimeSeriesTabPanel)){
			return ;
		}
		comp = SwitchPortPanel.getTabbedPane(panel).getSelectedComponent();		
		((TimeSeriesTabPanel)comp).setUpdateStatus(true);
	}
}
