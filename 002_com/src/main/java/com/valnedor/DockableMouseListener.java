/*
 * Handles clicks, presses and releases on a dockable panel's title. A press records the grab
 * point, parent split pane and frame, then calls prepareDrag. On release, the _canDock and
 * _currentComponent values left by the drag listener decide between docking at the converted
 * point, floating at the dragged location, or just refreshing. A release without a drag only
 * schedules showFloatingLater.
 */
package com.valnedor;

import java.awt.Dimension;
import java.awt.Point;

import com.valnedor.util.UiUtils;

class DockableMouseListener extends java.awt.event.MouseAdapter
{
	DockablePanel panel;
	
	DockableMouseListener(DockablePanel p)
	{
		panel = p;
	}
	
	// a double click docks a floating panel or floats a docked one
	public void mouseClicked(java.awt.event.MouseEvent evt)
	{
		panel._oldCursor = panel.getCursor();
		panel._isMouseDbClicked = false;
		// Any even click count counts as a double click, so a fourth click toggles again; being
		// floating takes precedence over being floatable.
		if (evt.getClickCount() % 2 == 0 && panel._isFloating)
			panel.doDockAfterDbClicked();
		else if (evt.getClickCount() % 2 == 0 && panel._isFloatable)
		{
			DockablePanel2 p = (DockablePanel2)panel._parent;
			Point prevLoc = p._prevLocation;
			Dimension d = p._prevSize;
			p.hidePane(false);
			// Without a saved location the window opens at the parent's current screen position; a
			// saved size is reapplied only together with a saved location.
			if (prevLoc == null)
				panel.doFloat(panel._parent.getLocationOnScreen(), true, true, true);
			else
			{
				panel.doFloat(prevLoc, true, true, true);
				if (d != null)
					panel._floatingWindow.setSize(d);
			}
		}
	}
	
	public void mousePressed(java.awt.event.MouseEvent evt)
	{
		if (!panel._isDraggable)
			return;
		
		panel._initPoint = evt.getPoint();
		panel._parentSplitPane = UiUtils.getParentSplitPane(panel._parent);
		panel._frame = UiUtils.getParentFrame(panel._parent);
		panel.prepareDrag(evt.getPoint());
	}
	
	public void mouseReleased(java.awt.event.MouseEvent e)
	{
		if (!panel._isMouseDragged)
		{
			panel.showFloatingLater();
			return;
		}
		
		panel.updateLayoutLater();
		
		panel._isMouseDragged = false;
		panel._frame.setCursor(panel._oldCursor); 
		if (panel._floatingWindow != null)
			panel._floatingWindow.setCursor(panel._oldCursor);
		
		java.awt.Point p = e.getPoint();
		Point o = panel._parent.getLocationOnScreen();
		Point dockPoint = null;
		// Dropping onto its own parent counts as no move: doDock is skipped, and doFloat gets
		// false as its third argument.
		boolean parentIsUnderTheMouse = panel._currentComponent == panel._parent;
		if (panel._currentComponent != null)
			dockPoint = UiUtils.convertPoint(p, panel._parent, panel._currentComponent);
		
		if (!panel._canDock && !panel._isFloatable)
		{
			panel.refreshLater();
			panel.showFloatingLater();
		}
		else if (panel._canDock)
		{
			if (!parentIsUnderTheMouse)
				panel.doDock(dockPoint);
			panel.refreshLater();
			panel.showFloatingLater();
		}
		else if (panel._isFloatable)
		{
			// The floating location keeps the grab offset: a parent at (300,200), a grab at (8,4)
			// and a release at (50,20) give (342,216).
			java.awt.Point location = new java.awt.Point(p.x + o.x - panel._initPoint.x, 
						p.y + o.y - panel._initPoint.y);
			if (!panel._isFloating)
					((DockablePanel2)panel._parent).hidePane(false);
				
			panel.doFloat(location, !panel._isFloating, !parentIsUnderTheMouse, !panel._isFloating);
		}
	}
}
