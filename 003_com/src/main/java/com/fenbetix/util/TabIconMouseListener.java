/*
 * Updates the tab icons under the pointer on every mouse move or drag and records in
 * ui.mousePressed whether the motion was a drag. While the action popup menu is visible, motion is
 * ignored.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class TabIconMouseListener
	implements MouseMotionListener
{

	@Override
	public void mouseMoved(MouseEvent e)
	{
		int[] flags = MibBrowserUtil.getFlags();
		if(flags!=null){
			if(ui.actionPopupMenu.isVisible())
				return;
			ui.mousePressed = false;
		}
		ui.setTabIcons(e.getX(), e.getY());
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		int[] flags = MibBrowserUtil.getFlags();
		if(flags!=null){
			if(ui.actionPopupMenu.isVisible())
				return;
			// This is the only path in this listener that sets the flag to true; plain moves reset
			// it to false.
			ui.mousePressed = true;
		}
		ui.setTabIcons(e.getX(), e.getY());
	}

	final ClosableTabbedPaneUI ui;

	TabIconMouseListener(ClosableTabbedPaneUI ui)
	{
		super();
		this.ui = ui;
	}
}
