/*
 * Handles an action on a FloatingDockPanel by swapping its dock button for its auto-hide button in
 * the dock parent's button panel. The new button goes NORTH for a west dock and WEST otherwise,
 * and the panel becomes the parent's active menu, shown and not floating. If the panel sits
 * outside its dock parent, it is docked back with its float ratio. With auto-hide on and
 * opaqueFlag false, the first pane is its right neighbour; otherwise the last pane is its left
 * neighbour. It ends with auto-hide state 1 and its title shown.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class PanelSwapListener2 implements ActionListener 
{
	private final FloatingDockPanel owner;

	PanelSwapListener2(FloatingDockPanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent aae)
	{
		final boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		JPanel panel = owner.dockParent.getButtonPanel();
		panel.remove(owner.getDockButton(owner));
		if(owner.westDock) // N
		{
			panel.add(owner.getAutoHideButton(owner), BorderLayout.NORTH);
			if(opaqueFlag) panel.add(owner.getAutoHideButton(
				owner), BorderLayout.WEST);
		}
		else
			panel.add(owner.getAutoHideButton(
				owner), BorderLayout.WEST);
		owner.getAutoHideButton(owner).refresh();
		owner.getAutoHideButton(owner).revalidate();
		panel.revalidate();
		owner.dockParent.activeMenu = owner.getDockParent(owner);
		owner.shown = true;
		owner.wasFloating = false;
		if(owner.getParent() != owner.getDockParent(owner))
		{
			if(owner.isAutoHide(owner))
			{
				owner.rightNeighbor = 
					owner.getDockParent(owner).getPaneComponents()[0];
				owner.ratio = owner.getFloatRatio(owner);
				owner.dock();
				if(!opaqueFlag)
				{
					owner.setAutoHideState(owner, 1);
					owner.setTitleVisible(true);
					return;
				}
			}
			Component[] cx = owner.getDockParent(owner).getPaneComponents();
			owner.leftNeighbor = cx[cx.length-1];
			owner.ratio = owner.getFloatRatio(owner);
			owner.dock();
		}
		owner.setAutoHideState(owner, 1);
		owner.setTitleVisible(true);
	}
}
