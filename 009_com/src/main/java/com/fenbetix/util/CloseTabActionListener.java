/*
 * Action listener that asks the owner UI's closable tabbed pane to fire a close-tab event for the
 * currently selected tab.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fire close operation.
 *
 */
class CloseTabActionListener implements ActionListener {
    final CloseableTabbedPaneUI owner;
	   CloseTabActionListener(CloseableTabbedPaneUI owner) {
	        super();
	    	this.owner = owner;
	    }


        /**
         * No mouse event is passed, only the selected tab index.
         */
        public void actionPerformed(ActionEvent ev) {
            ((ClosableTabbedPane)CloseableTabbedPaneUI.getClosableTabs(owner)).fireCloseTabEvent(null,
            		CloseableTabbedPaneUI.getTabbedPane(owner).getSelectedIndex());
        }
    }
