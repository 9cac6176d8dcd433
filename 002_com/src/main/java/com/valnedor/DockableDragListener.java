/*
 * Drives a drag of a dockable panel. Each drag event fires a docking event with id 100, moves the
 * frame window to follow the pointer, and decides whether the pane under the pointer can take a
 * drop. The result is left in the panel's _canDock and _currentComponent fields, which
 * DockableMouseListener reads on release. When docking is allowed, a docking indicator is set and
 * the window is made non-floatable; otherwise it is made floatable.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

import com.valnedor.util.UiUtils;

class DockableDragListener extends java.awt.event.MouseMotionAdapter
{
	DockablePanel panel;
	
	DockableDragListener(DockablePanel p)
	{
		panel = p;
	}

	public void mouseDragged(java.awt.event.MouseEvent e)
	{
		// Drags before a frame window exists are ignored entirely, including the docking event.
		if (panel._frameWindow == null)
			return;
		
		DockingEvent de = new DockingEvent(panel._parentDockPanel, 100, panel.getBounds());
		panel.processEvent(de);	
		
		panel._isMouseDragged = true;
		panel._frame.setCursor(new Cursor(Cursor.MOVE_CURSOR)); 
		if (panel._floatingWindow != null)
			panel._floatingWindow.setCursor(new Cursor(Cursor.MOVE_CURSOR));	
		
		java.awt.Point p = e.getPoint();
		Point o = panel.getLocationOnScreen();
		// The window keeps the grab offset recorded in mousePressed: a panel at screen (200,100),
		// grabbed at (10,5), with the pointer now at (40,25), gives (230,120).
		o.x = o.x + p.x - panel._initPoint.x;
		o.y = o.y + p.y - panel._initPoint.y;
		Component c = null;
		MultiSplitPane s = panel.getParentSplitPane(p);
		panel._splitPane = s ;
		panel._currentComponent = null;
		if (panel._splitPane != null)
		{
			Point p2 = panel.getPointRelativeToSplitPane(panel._splitPane, p);
			if (!panel._splitPane.isDroppable(panel._parent))
				c = null;
			else 
			{
				c = panel._splitPane.getComponentAt(p2);
				panel._currentComponent = c;
			}
		}
		panel._canDock = false;
		if (c != null)
			panel._canDock = true;
		
		// Without permission to leave its docking station, a target in a different split pane from
		// the panel's own is refused; a null target is already refused above.
		if (!panel._canLeaveDockingStation && 
			(UiUtils.getParentSplitPane(c) != UiUtils.getParentSplitPane(panel._parentDockPanel)))
				panel._canDock = false;
		if (!panel._isDockable)
			panel._canDock = false;
		if (!panel._canDock)
		{
			panel._frameWindow.setFloatable(true);
			panel._frameWindow.setBounds(o.x, o.y, (int)panel._originalSize.width, (int)panel._originalSize.height);
			panel._frameWindow.repaint();
			return;
		}
		else
		{
			if (c != panel._frame)
				panel.setDockingIndicator(e, c);
			panel._frameWindow.setFloatable(false);
		}
		panel._frameWindow.setBounds(o.x, o.y, (int)panel._originalSize.width, (int)panel._originalSize.height);
		panel._frameWindow.repaint();
	}
}
