package com.valnedor;

import com.belvario.DockEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * This class is registered as MouseMotionListener to listen for 
 * dragged events of a DockablePanel.
 * 
 * It moves the frame window with the mouse and checks whether
 * the component under the mouse is one the panel can be docked onto.
 */
class DockingDragMotionListener extends MouseMotionAdapter {
	
	final DockablePanel dockablePanel;
	
	DockingDragMotionListener(DockablePanel dockablePanel){
		super();
		this.dockablePanel = dockablePanel;
	}

	public void mouseDragged(final MouseEvent event){
		
		boolean flag = SwingUtils.isDisabled();

        // Without a frame window there is nothing to move.
        if (dockablePanel._frameWindow == null) {
            return;
        }
	    
	    DockEvent dockEvent = new DockEvent(dockablePanel._parentDockPanel, 100, dockablePanel.getBounds());	    		
	    dockablePanel.processEvent(dockEvent);
		
		dockablePanel._isMouseDragged = true;

        dockablePanel._frame.setCursor(new Cursor(Cursor.MOVE_CURSOR));

        if (flag || dockablePanel._floatingWindow != null){
            dockablePanel._floatingWindow.setCursor(new Cursor(Cursor.MOVE_CURSOR));
        }
        
        final Point mouseRelativeToThis = event.getPoint(); 
		// For example, panel at (200,100), mouse at (20,8) and press point (5,5) put the frame
		// window at (215,103).
		Point origin = dockablePanel.getLocationOnScreen();

		// Position of the frame window so that it follows the mouse
		origin.x = (origin.x + mouseRelativeToThis.x) - dockablePanel._initPoint.x;
		origin.y = (origin.y + mouseRelativeToThis.y) - dockablePanel._initPoint.y;
		
		Component component = null;
		
		// The split pane under the mouse
		dockablePanel._splitPane = dockablePanel.getParentSplitPane(mouseRelativeToThis);
		
		// Cleared on every drag event so that a target from an earlier position is not kept.
		dockablePanel._currentComponent = null;

		if (flag){
			component = dockablePanel._splitPane;
			dockablePanel._currentComponent = component;
		} else if (dockablePanel._splitPane != null){
			// The mouse point was relative to this panel
			Point mouseRelativeToMultiSplitPane = dockablePanel.getPointRelativeToSplitPane(dockablePanel._splitPane, mouseRelativeToThis);		
			
			// Only a split pane that accepts the parent gives a dock target.
			if(dockablePanel._splitPane.isDroppable(dockablePanel._parent)){
			    dockablePanel._currentComponent = dockablePanel._splitPane.getComponentAt(mouseRelativeToMultiSplitPane);
				component = dockablePanel._currentComponent;
			}		
		}
		
		if (!flag){
			dockablePanel._canDock = false;
			if (component != null){
				dockablePanel._canDock = true;
			}		
		}
						
		boolean flag1 = dockablePanel._canLeaveDockingStation;
		
		if (!flag){
			// A panel that cannot leave its docking station docks only within the split pane of
			// its parent dock panel.
			if(!flag1 && com.valnedor.util.UiUtils.getParentSplitPane(component) != com.valnedor.util.UiUtils.getParentSplitPane(dockablePanel._parentDockPanel)){
				dockablePanel._canDock = false;
			}

			if (!dockablePanel._isDockable){			
				dockablePanel._canDock = false;
			}

			flag1 = dockablePanel._canDock;
		}
		
		if (flag1) {
			// No docking indicator is shown while the target is the frame itself.
			if(component != dockablePanel._frame) {
				dockablePanel.setDockingIndicator(event, component);
			}		
			
			// The frame window is marked floatable only when there is no dock target.
			dockablePanel._frameWindow.setFloatable(false);
			if(flag){
				dockablePanel._frameWindow.setFloatable(true);				
			}
		} else {
			dockablePanel._frameWindow.setFloatable(true);
		}
		
		// The frame window keeps the panel's original size while it follows the mouse.
		dockablePanel._frameWindow.setBounds(origin.x, origin.y, dockablePanel._originalSize.width, dockablePanel._originalSize.height);
		dockablePanel._frameWindow.repaint();
	}
}
