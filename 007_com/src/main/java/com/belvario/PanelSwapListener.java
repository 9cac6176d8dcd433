/*
 * Action handler that takes the auto-hide component out of a FloatingDockPanel's title-bar button
 * panel and puts the dock component in its place. It then revalidates both, sets the auto-hide
 * state to 0 and hides the title.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class PanelSwapListener implements ActionListener
	{ private final FloatingDockPanel owner;
		
	PanelSwapListener(FloatingDockPanel dock)
		{ owner = dock; }
		
	public void actionPerformed(ActionEvent e)
		{ JPanel panel = owner.titleBar.getButtonPanel();
		  panel.remove(FloatingDockPanel.getAutoHandData(owner));
		  // The westDock flag picks the border-layout slot for the dock component: NORTH when set,
		  // WEST otherwise.
		  if (owner.westDock)
		  	{ panel.add(FloatingDockPanel.getDockData(owner), BorderLayout.NORTH);
		  	  if (DecoratedPanel.opaqueFlag)
		  		panel.add(FloatingDockPanel.getDockData(owner), BorderLayout.WEST);
			} else
		  		panel.add(FloatingDockPanel.getDockData(owner), BorderLayout.WEST);
		  FloatingDockPanel.getDockData(owner).getStoredIcon();
		  FloatingDockPanel.getDockData(owner).revalidate();
		  panel.revalidate(); 
		  FloatingDockPanel.setAutoHideState(owner, 0);
		  owner.setTitleVisible(false);
	}
}
