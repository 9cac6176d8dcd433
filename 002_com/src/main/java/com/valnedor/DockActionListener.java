/*
 * Handles the dock button. It removes the float button from the title bar's button panel and puts
 * the dock button there, at North when vertical or West otherwise. It records the associated split
 * pane as the title bar's docking target and marks the dockable closed, in dock state 1 and
 * dockable.
 */
package com.valnedor;

import java.awt.Component;

import javax.swing.JPanel;

class DockActionListener implements java.awt.event.ActionListener
{
	SplitDockable dockable;
	
	DockActionListener(SplitDockable d)
	{
		dockable = d;
	}
	
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		JPanel p = dockable._titleBar.getButtonPanel();
		p.remove(dockable._floatBtn);
		if (dockable._isVertical)
		{
			p.add(dockable._dockBtn, "North");
		} else {
			p.add(dockable._dockBtn, "West");
		}
		dockable._dockBtn.setFlat();
		dockable._dockBtn.revalidate();
		p.revalidate();
		dockable._titleBar._splitPaneWhenDocked = dockable._associatedSplitpane;
		
		dockable._isClosed = true;
		dockable._wasFloating = false;
		
		if (dockable.getParent() != dockable._associatedSplitpane) 
		{			
			// A first dockable remembers the split pane's first pane as its right neighbour;
			// otherwise the last pane becomes its left neighbour. Both paths save the weight
			// before calling restore().
			if (dockable._isFirst)
			{
				dockable._prevRight = dockable._associatedSplitpane.getPanes()[0];
				dockable._prevWeight = dockable._weight;
				dockable.restore();
			}
			else 
			{		
				Component[] comList = dockable._associatedSplitpane.getPanes();
				dockable._prevLeft = comList[comList.length - 1];
				dockable._prevWeight = dockable._weight;
				dockable.restore();
			}
		}
		dockable._dockState = 1;
		dockable.setDockable(true);
	}
}
