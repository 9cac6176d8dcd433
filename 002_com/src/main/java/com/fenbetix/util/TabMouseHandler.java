/*
 * Routes mouse events on the tab strip through state kept on the shared ui delegate.
 * closeIndexStatus steps from 1 to 2 on press and back to 1 on release, and that release fires the
 * close event for the hovered tab. A right-button release over a tab can open the action popup
 * instead, and repeated clicks fire a double-click event. Most handlers repaint the tab panel so
 * the close glyph follows these changes.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

class TabMouseHandler extends BasicTabbedPaneUI.MouseHandler {
	public TabMouseHandler(CloseableTabbedPaneUI paramCloseableTabbedPaneUI) {
		// MouseHandler is an inner class of the UI delegate
		paramCloseableTabbedPaneUI.super();
		this.ui = paramCloseableTabbedPaneUI;
	}

	@Override
	public void mousePressed(MouseEvent paramMouseEvent) {
		boolean bool = MibBrowserUtil.isAlternateMode();
		if (!bool) {
			// A press only arms the close action when the status is already 1.
			if (this.ui.closeIndexStatus != 1)
				return;
			this.ui.closeIndexStatus = 2;
		}
		this.ui.tabScroller.tabPanel.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent paramMouseEvent) {
		boolean bool = MibBrowserUtil.isAlternateMode();
		// Calls the base press handling so a click still selects the tab.
		super.mousePressed(paramMouseEvent);
		int i = paramMouseEvent.getClickCount();
		int j = 1;
		if (!bool) {
			// In normal mode single clicks stop here, and a double click on tab 2 passes because 2
			// differs from -1.
			if (i <= j)
				return;
			if (bool) {
				((CloseableTabbedPane) CloseableTabbedPaneUI.getTabbedPane(this.ui))
						.fireDoubleClickTabEvent(paramMouseEvent, this.ui.overTabIndex);
				return;
			}
			i = this.ui.overTabIndex;
			j = -1;
		}
		if (i == j)
			return;
		((CloseableTabbedPane) CloseableTabbedPaneUI.getTabbedPane(this.ui)).fireDoubleClickTabEvent(paramMouseEvent,
				this.ui.overTabIndex);
	}

	@Override
	public void mouseReleased(MouseEvent paramMouseEvent) {
		boolean bool = MibBrowserUtil.isAlternateMode();
		// The hovered tab is refreshed from the release point before deciding what the release
		// means.
		this.ui.updateOverTab(paramMouseEvent.getX(), paramMouseEvent.getY());
		int i = this.ui.overTabIndex;
		if (!bool) {
			if (i == -1) {
				if (paramMouseEvent.isPopupTrigger())
					((CloseableTabbedPane) CloseableTabbedPaneUI.getTabbedPaneForPopup(this.ui))
							.firePopupOutsideTabEvent(paramMouseEvent);
				return;
			}
			i = this.ui.isOneActionButtonEnabled() ? 1 : 0;
			// Flag 0x4 is InputEvent.BUTTON3_MASK. Status 0 keeps the following release from
			// closing a tab.
			if ((i != 0) && ((paramMouseEvent.getModifiers() & 0x4) != 0)) {
				super.mousePressed(paramMouseEvent);
				this.ui.closeIndexStatus = 0;
				if (bool) {
					this.ui.closeAll.setVisible(true);
				} else if (this.ui.overTabIndex == this.ui._noBtnForTabIndex) {
					this.ui.closeItem.setVisible(false);
					this.ui.closeAll.setVisible(false);
					if (bool) {
						this.ui.closeItem.setVisible(true);
						this.ui.closeAll.setVisible(true);
					}
				} else {
					this.ui.closeItem.setVisible(true);
					this.ui.closeAll.setVisible(true);
				}
				this.ui.actionPopupMenu.show(this.ui.tabScroller.tabPanel, paramMouseEvent.getX(),
						paramMouseEvent.getY());
				return;
			}
			i = this.ui.closeIndexStatus;
		}
		// A close fires only when the release completes a press that was armed on a close glyph.
		if (i != 2)
			return;
		this.ui.closeIndexStatus = 1;
		this.ui.tabScroller.tabPanel.repaint();
		((CloseableTabbedPane) CloseableTabbedPaneUI.getTabbedPaneForClose(this.ui)).fireCloseTabEvent(paramMouseEvent,
				this.ui.overTabIndex);
	}

	@Override
	public void mouseExited(MouseEvent paramMouseEvent) {
		boolean bool = MibBrowserUtil.isStandardMode();
		if (bool) {
			// While a button is held the hover index is kept, so a drag off the strip does not
			// lose the tab.
			if (this.ui.mousePressed)
				return;
			this.ui.overTabIndex = -1;
		}
		this.ui.tabScroller.tabPanel.repaint();
	}

	final CloseableTabbedPaneUI ui;
}
