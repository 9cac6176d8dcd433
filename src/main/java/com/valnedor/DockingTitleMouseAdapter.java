/*
 * Turns mouse input on a DockablePanel's title into dock and float operations. In the branches
 * taken when SwingUtils reports enabled, mousePressed records the press point, the parent split
 * pane and the frame, then starts dragging. mouseReleased reads the _currentComponent and _canDock
 * values left by the drag handling. It either docks at the drop point converted into the target's
 * coordinates, or floats the panel at a screen position that keeps the press offset under the
 * pointer. mouseClicked docks a floating panel on each double click, and floats a floatable docked
 * one.
 */
package com.valnedor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles clicks, presses and releases on a DockablePanel.
 * 
 * A double click docks a floating panel or floats a docked one.
 * Releasing the mouse after a drag docks the panel onto the
 * component under it or lets it float at the drop position.
 */
class DockingTitleMouseAdapter extends MouseAdapter {
	
	final DockablePanel dockablePanel;
	
	DockingTitleMouseAdapter(DockablePanel dockablePanel){
		super();
		this.dockablePanel = dockablePanel;
	}

	
	public void mouseClicked(MouseEvent event){	    
	    // Saved here so mouseReleased can give the frame and floating window this cursor back
	    // after a drag.
	    dockablePanel._oldCursor = dockablePanel.getCursor();
	    	    
	    boolean flag = SwingUtils.isEnabled();

	    dockablePanel._isMouseDbClicked = false;
        // Click counts 2, 4 or 6 give 0 and go on, while 1 or 3 give 1 and return in the enabled
        // path, so each second click of a run acts as a double click.
        int n = event.getClickCount() % 2;

	    if (flag){
            if (n != 0){
                return;
            }	    
    	    n = dockablePanel._isFloating ? 1 : 0;

	        if (n != 0){
	            dockablePanel.doDockAfterDbClicked();
	            return;
		    }
	    
	        n = dockablePanel._isFloatable ? 1 : 0;    	
	    }
	    
	    if (n == 0){
	        return;
	    }

	    DockingPanel dockingpanel = (DockingPanel) dockablePanel._parent;
	    // Read before doClose, so the floating window reopens at the docking panel's recorded
	    // location and size. Without a recorded location it floats at the parent's current screen
	    // location.
	    Point point = dockingpanel._prevLocation;
	    Dimension dimension = dockingpanel._prevSize;
		    
	    dockingpanel.doClose(false);
	    if (flag){
	        if (point == null){
	            dockablePanel.doFloat(dockablePanel._parent.getLocationOnScreen(), true, true, true);	        
	            return;
	        }
	        dockablePanel.doFloat(point, true, true, true);	        
	    }
		    
	    if (dimension == null){
	        return;
	    }
	    // The recorded size is applied only when one exists; otherwise the size from doFloat
	    // stays.
	    dockablePanel._floatingWindow.setSize(dimension);
    }	

    public void mousePressed(MouseEvent event){
	    boolean flag = SwingUtils.isEnabled();
	    
	    if (flag) {
	    	if (!dockablePanel._isDraggable) {
	            return;
	        }
	      
	    	// Press offset within the panel. Dragging and releasing subtract it so the window
	    	// keeps the same grip point under the pointer.
	    	dockablePanel._initPoint = event.getPoint();
	        dockablePanel._parentSplitPane = com.valnedor.util.UiUtils.getParentSplitPane(dockablePanel._parent);
	        dockablePanel._frame = com.valnedor.util.UiUtils.getParentFrame(dockablePanel._parent);
	    }
        
		dockablePanel.startDragging(event.getPoint());
    }
	
	
	public void mouseReleased(final MouseEvent event){	
		
		boolean flag = SwingUtils.isDisabled();
	    if (!flag){
	    	// A release without a drag only schedules a float update; the steps below apply to a
	    	// finished drag.
	    	if (!dockablePanel._isMouseDragged) {
	    		dockablePanel.scheduleFloatUpdate();
				return;
		    }

			dockablePanel.repaintDockingPanel();
			dockablePanel._isMouseDragged = false;
		
			dockablePanel._frame.setCursor(dockablePanel._oldCursor);
	    }
        		
        if (!flag) {
            if(dockablePanel._floatingWindow != null) {
                dockablePanel._floatingWindow.setCursor(dockablePanel._oldCursor);
            }
        } else {
            dockablePanel._floatingWindow.setCursor(dockablePanel._oldCursor);
        }
        
        final Point mouseRelativeToThis = event.getPoint(); 
				
		final Point origin = dockablePanel._parent.getLocationOnScreen();
		
		Point sPoint = null;
		
		// A drop back onto the panel's own parent docks nothing, but it still schedules the layout
		// and float updates.
		boolean targetIsParent = dockablePanel._currentComponent == dockablePanel._parent;
		
	    if (dockablePanel._currentComponent!=null){
			// The drop point is converted from the parent's coordinates into the target
			// component's coordinates, and doDock uses that point.
			sPoint = com.valnedor.util.UiUtils.convertPoint(mouseRelativeToThis, dockablePanel._parent, dockablePanel._currentComponent);
		}	    	
		
		boolean dockOrFloat = dockablePanel._canDock;		
		if (!flag) {
			if (!dockOrFloat) {
				if(!dockablePanel._isFloatable) {
					dockablePanel.scheduleLayoutUpdate();
					dockablePanel.scheduleFloatUpdate();
					return;
				}
			} else {
				if(!targetIsParent){
					dockablePanel.doDock(sPoint);
				}
				dockablePanel.scheduleLayoutUpdate();
				dockablePanel.scheduleFloatUpdate();
				return;
			}

			dockOrFloat = dockablePanel._isFloatable;
		}
			
		if (dockOrFloat) {
			// Keeps the grip point: a parent at (300,200), a release at (50,20) and a press at
			// (10,5) give (340,215).
			Point absolutePosition = new Point(mouseRelativeToThis.x + origin.x - dockablePanel._initPoint.x, mouseRelativeToThis.y + origin.y - dockablePanel._initPoint.y);			
			// A docked panel is first closed in its docking panel and then floated.
			if (!flag && !dockablePanel._isFloating){
					((DockingPanel) dockablePanel._parent).doClose(false);				
			}
			
			dockablePanel.doFloat(absolutePosition,
					flag ? dockablePanel._isFloating : !dockablePanel._isFloating,
					flag ? targetIsParent : !targetIsParent,
					flag ? dockablePanel._isFloating : !dockablePanel._isFloating);			
		}			
	}	
}
