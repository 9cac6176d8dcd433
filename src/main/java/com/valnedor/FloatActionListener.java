/*
 * Handles the float button action for a DockedSplitPanel, mirroring DockActionListener. It
 * replaces the dock button with the float button in the title bar's button panel, re-lays out
 * both, sets the dock state to 0 and turns docking off.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class FloatActionListener implements ActionListener{
	
	final DockedSplitPanel dockedSplitPanel;
	
	FloatActionListener(DockedSplitPanel dockedSplitPanel){
		this.dockedSplitPanel = dockedSplitPanel;
	}


    public void actionPerformed(ActionEvent e){
	    JPanel toolBar = dockedSplitPanel._titleBar.getButtonPanel();
	    
	    boolean flag = SwingUtils.isEnabled();

	    toolBar.remove(dockedSplitPanel._dockBtn);

	    if (flag){
			// Vertical panels place the button at NORTH and horizontal ones at WEST. When
			// SwingUtils.isEnabled() is false, the button is added to the panel itself at WEST.
			if(dockedSplitPanel._isVertical){
				toolBar.add(dockedSplitPanel._floatBtn, BorderLayout.NORTH);
		    } else {
		    	toolBar.add(dockedSplitPanel._floatBtn, BorderLayout.WEST);
		    }
		} else {
			dockedSplitPanel.add(dockedSplitPanel._floatBtn, BorderLayout.WEST);
		}
	    		    		
	    dockedSplitPanel._floatBtn.setFlat();
	    dockedSplitPanel._floatBtn.revalidate();
	    toolBar.revalidate();
	    
		dockedSplitPanel._dockState = 0;
		dockedSplitPanel.setDockable(false);
	}
}
