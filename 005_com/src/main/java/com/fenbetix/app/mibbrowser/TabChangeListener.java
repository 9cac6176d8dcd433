/*
 * When the selected tab of the switch port view changes, a tab implementing UpdatableTab is marked
 * for update with setUpdateStatus(true); any other selected component, or none, is ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.fenbetix.app.mibbrowser.panels.UpdatableTab;

class TabChangeListener implements ChangeListener 
{
	final SwitchPortView caller;

	TabChangeListener(SwitchPortView s)
	{
		caller=s;
	}
	
	public void stateChanged(ChangeEvent e)
	{
		Component comp=SwitchPortView.tabbedPaneOf(caller).getSelectedComponent();
		if(!(comp instanceof UpdatableTab))
			return;
		
		comp=SwitchPortView.tabbedPaneOf(caller).getSelectedComponent();
		UpdatableTab tab=(UpdatableTab)comp;
		tab.setUpdateStatus(true);
	}
}
