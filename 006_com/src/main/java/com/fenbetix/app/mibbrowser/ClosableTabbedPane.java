/*
 * Tabbed pane whose tabs can each carry a close listener. endAllOperation fires close events on
 * the tabs and then stops the running tree or device-compare operations.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import javax.swing.JComponent;

public class ClosableTabbedPane extends com.fenbetix.util.DetachableTabbedPane {
	public ClosableTabbedPane() {
		super(false, 0);
	}
	
	public void addTab(String title, JComponent comp, CloseListener closeListener) {
		addTab(title, comp);
		// The tab was just appended, so its index is the last one; the close listener is
		// registered under that index.
		Integer tabIndex = new Integer(getTabCount() - 1);
		setLeadingTabIndex(getTabPlacement());
		addCloseListener(tabIndex, closeListener);
	}
	
    public void endAllOperation()
    {
        // Stops at index 1, so the first tab never receives a close event.
        for(int i = getTabCount() - 1; i >= 1; i--)        
        {
            fireCloseTabEvent(null, i);            
        }
        
        // For a non-compare table the running tree operation is stopped. Compare tables skip that
        // step and go straight to stopping the device compare.
        if( ! ScanResultsModel._isCompareTable )
        {
            MibTreeController.stopOperation();
            if( MainFrame.p == 0 )
                return;
        }
        
    	DeviceCompareAction.stopDeviceCompare();	    	
    }
}
