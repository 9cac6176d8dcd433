/*
 * Handles the dock button action for a DockedSplitPanel: it swaps the float button for the dock
 * button in the title bar's button panel, records the associated split pane as the one to dock
 * into, and marks the panel closed and not floating. In the branch where SwingUtils.isDisabled()
 * is false, a panel that is no longer a child of that split pane saves a neighbouring pane and its
 * weight before restore is called, and the dock state becomes 1. Docking is switched back on at
 * the end.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class DockActionListener implements ActionListener{
	
	final DockedSplitPanel dockedSplitPanel;
	
	DockActionListener(DockedSplitPanel dockedSplitPanel){
		this.dockedSplitPanel = dockedSplitPanel;
	}

    public void actionPerformed(ActionEvent e){
    	boolean flag = SwingUtils.isDisabled();
    	
    	JPanel toolBar = dockedSplitPanel._titleBar.getButtonPanel();
        toolBar.remove(dockedSplitPanel._floatBtn);

	    if (!flag){    	
	    	// A vertical panel puts the button at the top (NORTH); otherwise it goes at the left
	    	// (WEST).
	    	if(dockedSplitPanel._isVertical)
			{
				toolBar.add(dockedSplitPanel._dockBtn, BorderLayout.NORTH);
			}
	    	else {
	    		toolBar.add(dockedSplitPanel._dockBtn, BorderLayout.WEST);
	    	}
	    }		    
	    else {
	    	dockedSplitPanel.add(dockedSplitPanel._dockBtn, BorderLayout.WEST);
		}
	    
	    dockedSplitPanel._dockBtn.setFlat();
	    dockedSplitPanel._dockBtn.revalidate();
	    toolBar.revalidate();
	    
		dockedSplitPanel._titleBar._splitPaneWhenDocked = dockedSplitPanel._associatedSplitpane;

		dockedSplitPanel._isClosed = true;
		dockedSplitPanel._wasFloating = false;
		
		if (!flag){
			if (dockedSplitPanel.getParent() != dockedSplitPanel._associatedSplitpane){
				// A first panel saves the split pane's current first pane as _prevRight; otherwise
				// the last pane is saved as _prevLeft, e.g. index 2 when there are three panes.
				// The weight is saved in both cases before restore.
				if (dockedSplitPanel._isFirst) {
					dockedSplitPanel._prevRight = dockedSplitPanel._associatedSplitpane.getPanes()[0];					
					dockedSplitPanel._prevWeight = dockedSplitPanel._weight;
					dockedSplitPanel.restore();
				}
				else {
					Component[] panes = dockedSplitPanel._associatedSplitpane.getPanes();	    
	
					dockedSplitPanel._prevLeft = panes[panes.length-1];
					dockedSplitPanel._prevWeight = dockedSplitPanel._weight;
					dockedSplitPanel.restore();
				}
			}
			
			dockedSplitPanel._dockState = 1;
		}
		dockedSplitPanel.setDockable(true);
    }   	
}
