/*
 * Handles mouse events on a closable tabbed pane's tab strip. A press moves closeIndexStatus from
 * 1 to 2 and repaints. A later release fires a close event for the tab under the pointer and
 * resets the status to 1. Right-button releases can open the action popup instead, and
 * multi-clicks fire a double-click event. Each handler branches on MibBrowserUtil flag values.
 */
package com.fenbetix.util;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

class CloseTabMouseHandler extends BasicTabbedPaneUI.MouseHandler {
	/**
	 * The UI that holds the shared hover index, close status and popup components these handlers
	 * change.
	 */
	final ClosableTabbedPaneUI owner;

	public CloseTabMouseHandler(ClosableTabbedPaneUI ui)
	{
		ui.super();
		owner = ui;		
	}
			
	@Override
	public void mouseClicked(MouseEvent e) {
		int c = MibBrowserUtil.getDispatchFlag();
		super.mousePressed(e);

		if (c != 0) {
			// Single clicks are ignored, so only a second or later click fires the double-click
			// event.
			if (e.getClickCount() <= 1)
				return;
			if (owner.overTabIndex != -1) {
				((CloseableTabbedPane)ClosableTabbedPaneUI.getTabPane(owner)).fireDoubleClickTabEvent(e, owner.overTabIndex);
			}

		} else {
			if (e.getClickCount() == 1)
				return;
			((CloseableTabbedPane)ClosableTabbedPaneUI.getTabPane(owner)).fireDoubleClickTabEvent(e, owner.overTabIndex);
		}

	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		int c = MibBrowserUtil.getControlFlag();
		if (c == 0) {
			// Only status 1 is promoted to 2, which marks a press that a release may complete.
			if (owner.closeIndexStatus != 1)
				return;
			owner.closeIndexStatus = 2;
		}
		owner.tabScroller.tabPanel.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		int c = MibBrowserUtil.getDispatchFlag();
		// This runs first so overTabIndex reflects the release point, not the press point.
		owner.updateOverTab(e.getX(), e.getY());
		if (c != 0) {
			if (owner.overTabIndex == -1) {
				if (e.isPopupTrigger()) {
					((CloseableTabbedPane)ClosableTabbedPaneUI.getPopupTabPane(owner)).firePopupOutsideTabEvent(e);
				}
				return;
			}

			if (owner.isOneActionButtonEnabled() && (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
				super.mousePressed(e);
				// Setting the status to 0 stops the later status-2 check from completing a close.
				owner.closeIndexStatus = 0;
				// The tab at _noBtnForTabIndex gets the popup without the close entries.
				if (owner.overTabIndex == owner._noBtnForTabIndex) {
					owner.closeItem.setVisible(false);
					owner.closeAll.setVisible(false);
				} else {
					owner.closeItem.setVisible(true);
					owner.closeAll.setVisible(true);
				}
				owner.actionPopupMenu.show(owner.tabScroller.tabPanel, e.getX(), e.getY());
				return;
			}
			// A close fires only when the press set the status to 2.
			if (owner.closeIndexStatus != 2)
				return;

		} else {
			if (owner.overTabIndex != 2)
				return;
		}
		owner.closeIndexStatus = 1;
		owner.tabScroller.tabPanel.repaint();
		((CloseableTabbedPane)ClosableTabbedPaneUI.getCloseTabPane(owner)).fireCloseTabEvent(e, owner.overTabIndex);

	}
	
	@Override
	public void mouseExited(MouseEvent e) {
		int c = MibBrowserUtil.getControlFlag();
		if (c == 0) {
			// While a button is held, the hover index is kept so a release can still reach the
			// tab.
			if (owner.mousePressed)
				return;
			owner.overTabIndex = -1;
		}
		owner.tabScroller.tabPanel.repaint();
	}
}
