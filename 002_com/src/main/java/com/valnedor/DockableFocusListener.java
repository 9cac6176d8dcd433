/*
 * Hides a dockable when a DockablePanel2 loses focus while the dock state is 0, which the float
 * button sets. It first saves the current size and screen location, taken from the floating window
 * when floating. It then refreshes the title bar, or removes the pane from the split pane it was
 * docked in, and fires a docking event with id 103.
 */
package com.valnedor;

class DockableFocusListener implements java.awt.event.FocusListener
{
	SplitDockable dockable;
	
	DockableFocusListener(SplitDockable d)
	{
		dockable = d;
	}
	
	public void focusGained(java.awt.event.FocusEvent e)
	{
		if (dockable._dockState == 0)
			return;
	}
	
	public void focusLost(java.awt.event.FocusEvent e)
	{
		Object obj = e.getSource();
		if (!(obj instanceof DockablePanel2))
			return;
		if (dockable._dockState == 0)
		{
			DockingEvent de = new DockingEvent(dockable, 103, dockable.getBounds());				
			if (dockable.isShowing())
			{
				if (dockable.isFloating())
				{
					dockable._prevSize = dockable.getFloatingFrameSize();
					dockable._prevLocation = dockable._titleBar._floatingWindow.getLocationOnScreen();
				}
				else
				{
					dockable._prevSize = dockable.getSize();
					dockable._prevLocation = dockable.getLocationOnScreen();
				}
			}
			
			dockable.setVisible(false);
			dockable._wasFloating = true;
			if (dockable.isFloating())
				dockable._titleBar.refreshLater();
			else
			{
				if (dockable._titleBar._splitPaneWhenDocked != null)
					dockable._titleBar._splitPaneWhenDocked.removePane(dockable);
			}
			dockable._isClosed = true;
			dockable.processEvent(de);
		}
	}
}
