/*
 * Lays out a closable tabbed pane's scrolling tab area and computes where its tabs sit. The
 * preferred-size methods hand off to static helpers on the owning ClosableTabbedPaneUI.
 * layoutContainer places the tab viewport, the arrow buttons and the content component, then moves
 * focus when needed. calculateTabRects lines tabs up in one row and gives the tab panel a
 * preferred size. Both main methods branch on MibBrowserUtil.getControlFlag(): only a zero value
 * runs calculateLayoutInfo and the full per-child placement, and tab rectangles must be computed
 * before they are read.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

class CloseTabLayout extends BasicTabbedPaneUI.TabbedPaneLayout {
	/**
	 * The UI whose state this layout reads and writes through ClosableTabbedPaneUI's static
	 * accessors.
	 */
	final ClosableTabbedPaneUI owner;

	CloseTabLayout(ClosableTabbedPaneUI ui)
	{		
		// TabbedPaneLayout is an inner class of BasicTabbedPaneUI, so it needs an enclosing
		// instance, and ui supplies it.
		ui.super();
		owner = ui;
	}
	
	@Override
	protected int preferredTabAreaHeight(int tabPlacement, int width) {
		return ClosableTabbedPaneUI.calculateTabAreaHeight(owner, tabPlacement);
	}

	@Override
	protected int preferredTabAreaWidth(int tabPlacement, int height) {
		// The height argument is ignored; the width depends only on the owner and the placement.
		return ClosableTabbedPaneUI.calculateTabAreaWidth(owner, tabPlacement);
	}

	@Override
	public void layoutContainer(Container parent) {
		int tabPlacement = ClosableTabbedPaneUI.getLayoutTabPane(owner).getTabPlacement();
		int tabCount = ClosableTabbedPaneUI.getTabbedPane(owner).getTabCount();
		Insets insets = ClosableTabbedPaneUI.getTabContainer(owner).getInsets();
		int c = MibBrowserUtil.getControlFlag();
		int selectedIndex = ClosableTabbedPaneUI.getSelectedTabbedPane(owner).getSelectedIndex();
		Component selectedComponent = ClosableTabbedPaneUI.getSelectedComponent(owner);
		if (c == 0) {
			// This fills the tab rectangle arrays that the loop below reads, so it must run before
			// them.
			calculateLayoutInfo();
			// With no selection, any stale selected component is cleared and nothing is laid out.
			if (selectedIndex < 0) {
				if (selectedComponent != null) {
					ClosableTabbedPaneUI.setSelectedComponent(owner, null);
				}
				return;
			}
		}
		Component visibleComponent = ClosableTabbedPaneUI.getTabPaneView(owner).getComponentAt(selectedIndex);
		boolean focused = false;

		if (c == 0) {
			if (visibleComponent != null) {
				// Focus is only carried over when the selection moves away from a component that
				// held focus, and the move itself happens after the loop.
				if (visibleComponent != selectedComponent && selectedComponent != null) {
					Component cmp = SwingUtilities.findFocusOwner(selectedComponent);
					focused = cmp != null;
				}
				ClosableTabbedPaneUI.setSelectedTabComponent(owner, visibleComponent);
			}

		} else
		{
			focused = visibleComponent != null;
			ClosableTabbedPaneUI.setSelectedTabComponent(owner, visibleComponent);
		}
		Insets tabAreaInsets = ClosableTabbedPaneUI.calculateTabInsets(owner, tabPlacement);
		Rectangle viewRect = ClosableTabbedPaneUI.getTabScrollViewport(owner).getBounds();
		int viewCount = ClosableTabbedPaneUI.getTabScrollContainer(owner).getComponentCount();
		if (c == 0) {
			if (viewCount <= 0) {
				return;
			}
		}
		int viewWidth = viewRect.width - insets.left - insets.right;
		int tabAreaSize = ClosableTabbedPaneUI.calculateTabAreaSize(owner, tabPlacement, ClosableTabbedPaneUI.getMaxTabWidth(owner), ClosableTabbedPaneUI.getMaxTabHeight(owner));
		int tabAreaX = insets.left;
		int tabAreaY = insets.top;
		int x = tabAreaX + tabAreaInsets.left;
		int y = tabAreaY + tabAreaSize + tabAreaInsets.top;
		// Example: viewRect.width 400, container insets 2 on each side and tab-area insets 3 on
		// each side give 400-2-2-3-3 = 390.
		int width = (viewRect.width - insets.left - insets.right - tabAreaInsets.left) - tabAreaInsets.right;
		int height = ((viewRect.height - insets.top - insets.bottom - tabAreaSize) - tabAreaInsets.top) - tabAreaInsets.bottom;
		if (c == 0) {
			for (int i = 0; i < viewCount; i++) {
				Component component = ClosableTabbedPaneUI.getTabContentContainer(owner).getComponent(i);
				if (component instanceof ScrollableTabViewport) {
					Rectangle vpRect = ((JViewport)component).getViewRect();
					int vw = viewWidth;
					int vh = tabAreaSize;
					// On the zero-flag path selectedIndex is at least 0 here, so tabCount is at
					// least 1 and tabCount - 1 is a valid index. w is the right edge of the last
					// tab.
					int w = ClosableTabbedPaneUI.getTabRects(owner)[tabCount - 1].x + ClosableTabbedPaneUI.getTabWidths(owner)[tabCount - 1].width;
					if (w > viewWidth) {
						// leave room for the scroll buttons
						vw = Math.max(viewWidth - 36, 36);
						int s = w - vpRect.x;
						if (s <= vw)
							vw = s;
						component.setBounds(tabAreaX, tabAreaY, vw, vh);
					} else
					{
						component.setBounds(tabAreaX, tabAreaY, vw, vh);
					}
				} else if (component instanceof TabArrowButton) {
					TabArrowButton tb = (TabArrowButton)component;
					Dimension pref = tb.getPreferredSize();
					int contentpWidth = pref.width, contentpHeight = pref.height;
					boolean visible = false;
					int buttonX = 0, buttonY = 0;
					int w = ClosableTabbedPaneUI.getTabRectsArrow(owner)[tabCount - 1].x + ClosableTabbedPaneUI.getTabWidthsArrow(owner)[tabCount - 1].width;
					
					if (w > viewWidth) {
						// 3 = EAST, 7 = WEST
						int dir = tb.scrollsForward() ? 3 : 7;
						tb.setDirection(dir);
						visible = true;
						// The forward button sits flush at the right edge and the backward button
						// sits one button width to its left.
						if (dir == 3)
							buttonX = viewRect.width - insets.left - pref.width;
						else
							buttonX = viewRect.width - insets.left - 2 * pref.width;

						// For placement 1, SwingConstants.TOP, the buttons align to the bottom of
						// the tab area; otherwise they align to its top.
						if (tabPlacement == 1) {
							buttonY = tabAreaY + tabAreaSize - pref.height;
						} else {
							buttonY = tabAreaY;
						}
					}
					// When all tabs fit, the buttons are hidden and keep their old bounds.
					component.setVisible(visible);

					if (visible) {
						component.setBounds(buttonX, buttonY, contentpWidth, contentpHeight);
					}
				} else
				{
					// Any other child is the content and gets the area below the tab strip.
					component.setBounds(x, y, width, height);
				}

			}

			if (focused) {
				// The visible component gets the first chance to take focus, and the focus target
				// is the fallback.
				if (!owner.focusVisibleComponent())
					ClosableTabbedPaneUI.getFocusTarget(owner).requestFocus();
			}
		} else
		{			
			if (viewCount > 0) {
				focused = ClosableTabbedPaneUI.getTabContentContainer(owner).getComponent(0) instanceof ScrollableTabViewport;
			}
			if (!focused)
				ClosableTabbedPaneUI.getFocusTarget(owner).requestFocus();
		}
	}

	@Override
	protected void calculateTabRects(int tabPlacement, int tabCount) {
		FontMetrics metrics = ClosableTabbedPaneUI.getFontMetrics(owner);
		int c = MibBrowserUtil.getControlFlag();
		Insets tabInsets = ClosableTabbedPaneUI.getTabInsets(owner, tabPlacement);
		// Tabs start two pixels left of the tab inset.
		int x = tabInsets.left - 2;
		int y = tabInsets.top;
		int y2 = 0;
		int x2 = 0;
		ClosableTabbedPaneUI.setTabComponent(owner, ClosableTabbedPaneUI.getTabComponent(owner, tabPlacement));
		ClosableTabbedPaneUI.setTabRunOffset(owner, 0);
		ClosableTabbedPaneUI.setSelectedTabIndex(owner, -1);
		if (c == 0) {
			// With zero tabs this returns before the preferred size at the end is updated.
			if (tabCount == 0)
				return;
			ClosableTabbedPaneUI.setMaxTabWidth(owner, 0);
			ClosableTabbedPaneUI.setTabRunIndex(owner, 1);
			for (int i = 0; i < tabCount; i++) {
				Rectangle rect = ClosableTabbedPaneUI.getTabRectsArray(owner)[i];

				if (i > 0) {
					// neighbouring tabs overlap by one pixel
					rect.x = ClosableTabbedPaneUI.getTabRectsOffset(owner)[i - 1].x + ClosableTabbedPaneUI.getTabWidthsOffset(owner)[i - 1].width - 1;
				} else
				{
					ClosableTabbedPaneUI.getTabRunStarts(owner)[0] = 0;
					ClosableTabbedPaneUI.setTabRunCount(owner, 0);
					y2 += ClosableTabbedPaneUI.getTabRunOffset(owner);
					rect.x = x;
				}

				rect.width = owner.calculateTabWidth(tabPlacement, i, metrics);
				x2 = rect.x + rect.width;
				ClosableTabbedPaneUI.setLargestTabWidth(owner, Math.max(ClosableTabbedPaneUI.getLargestTabWidth(owner), rect.width));
				rect.y = y;
				rect.height = ClosableTabbedPaneUI.getTabHeight(owner);
			}
		}
		// The preferred width is the right edge of the last tab measured, so the tab panel reports
		// the full strip width.
		owner.tabScroller.tabPanel.setPreferredSize(new Dimension(x2, y2));
	}
}
