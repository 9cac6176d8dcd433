/*
 * Handles the float button, mirroring DockActionListener. It puts the float button in place of the
 * dock button, at North when vertical or West otherwise, then sets dock state 0 and turns docking
 * off.
 */
package com.valnedor;

import javax.swing.JPanel;

class FloatActionListener implements java.awt.event.ActionListener
{
	SplitDockable dockable;
	
	FloatActionListener(SplitDockable d)
	{
		dockable = d;
	}
	
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		JPanel p = dockable._titleBar.getButtonPanel();
		p.remove(dockable._dockBtn);
		if (dockable._isVertical)
		{
			p.add(dockable._floatBtn, "North");
		} else {
			p.add(dockable._floatBtn, "West");
		
		}
		dockable._floatBtn.setFlat();
		dockable._floatBtn.revalidate();
		p.revalidate();
		dockable._dockState = 0;
		dockable.setDockable(false);
	}
}
