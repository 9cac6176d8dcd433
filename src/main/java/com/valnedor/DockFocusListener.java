/*
 * Reacts to focus loss on a DockedSplitPanel. In the branch where SwingUtils.isEnabled() is true,
 * only a DockingPanel source with dock state 0 is handled. It records the panel's screen location
 * and size, hides the panel and marks it closed. A floating panel also gets a title bar layout
 * update; a docked panel is removed from the split pane it was docked in. Each handled loss ends
 * by dispatching a DockEvent with id 103 and the panel's bounds. focusGained has no effect.
 */
package com.valnedor;

import com.belvario.DockEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Listens for loss/gain of focus.
 */
class DockFocusListener implements FocusListener {	
	
	final DockedSplitPanel dockedSplitPanel;
	
	DockFocusListener(DockedSplitPanel dockedSplitPanel){
		this.dockedSplitPanel = dockedSplitPanel;
	}

    public void focusGained(FocusEvent fe){
        if (dockedSplitPanel._dockState == 0){
        
        }
    }
    
    public void focusLost(FocusEvent fe){
    	boolean flag = SwingUtils.isEnabled();

    	Object o = fe.getSource();
        		
    	// p starts as 1 for a DockingPanel source. In the enabled path, any other source returns
    	// at once and p is then replaced by the dock state, so only dock state 0 continues.
    	int p = (o instanceof DockingPanel) ? 1 : 0;
    		
        if (flag){
        	if (p==0){
        		return;
        	}
        	p = dockedSplitPanel._dockState;
        }
        
    	if (p != 0){
        	return;
    	}
        
    	// Built before the panel is hidden, so it carries the bounds the panel had when focus was
    	// lost.
    	DockEvent dockEvent = new DockEvent(dockedSplitPanel, 103, dockedSplitPanel.getBounds());
    		
    	boolean flag1 = dockedSplitPanel.isShowing();
    	
		if (flag){
    		// Remember where the panel was so it can be restored later
    		if (flag1){
    	    	// A floating panel takes its size and location from its floating window, because
    	    	// that window is what sits on screen.
    	    	if (dockedSplitPanel.isFloating()){
    	    		dockedSplitPanel._prevSize = dockedSplitPanel.getFloatingFrameSize();
    	    		dockedSplitPanel._prevLocation = dockedSplitPanel._titleBar._floatingWindow.getLocationOnScreen();
    	    	} else {
    	    		dockedSplitPanel._prevSize = dockedSplitPanel.getSize();
    	    		dockedSplitPanel._prevLocation = dockedSplitPanel.getLocationOnScreen();
    	    	}
        	}

    		dockedSplitPanel.setVisible(false);    		
    		dockedSplitPanel._wasFloating = true;
    		
	    	// flag1 is reused, so from here it means the panel is floating rather than that it is
	    	// showing.
	    	flag1 = dockedSplitPanel.isFloating();
		}
    	    
	    if (flag1){
			dockedSplitPanel._titleBar.scheduleLayoutUpdate();
			if (flag){
				dockedSplitPanel._isClosed = true;
			}
		} else if (flag){
			if (dockedSplitPanel._titleBar._splitPaneWhenDocked != null){
	    		dockedSplitPanel._titleBar._splitPaneWhenDocked.removePane(dockedSplitPanel);    		
			}
			dockedSplitPanel._isClosed = true;
		}   	
		
		dockedSplitPanel.processEvent(dockEvent);
    }	
}
