/*
 * Lays out a tabbed pane whose tabs sit in one scrolling row. The viewport holding the tabs is
 * sized to the tab area, the scroll buttons appear at the right end only when the last tab reaches
 * past the available width, and every other child fills the content area under the tabs.
 * calculateTabRects places the tabs left to right and sets the tab panel's preferred size to the
 * row's extent. Both passes read MibBrowserUtil.isAlternateMode() afresh and keep all state in the
 * shared ui delegate.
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

class TabLayoutManager extends BasicTabbedPaneUI.TabbedPaneLayout {
	/**
	 * Keeps the delegate in ui so that every static accessor on CloseableTabbedPaneUI can be
	 * handed it.
	 */
	TabLayoutManager(CloseableTabbedPaneUI paramCloseableTabbedPaneUI) {
		// TabbedPaneLayout is an inner class of the UI delegate
		paramCloseableTabbedPaneUI.super();
		this.ui = paramCloseableTabbedPaneUI;
	}

	@Override
	protected int preferredTabAreaHeight(int paramInt1, int paramInt2) {
		// The tab count argument is ignored, and the height comes from the placement alone.
		return CloseableTabbedPaneUI.tabAreaHeightFor(this.ui, paramInt1);
	}

	@Override
	protected int preferredTabAreaWidth(int paramInt1, int paramInt2) {
		return CloseableTabbedPaneUI.tabAreaWidthFor(this.ui, paramInt1);
	}

	@Override
	public void layoutContainer(Container paramContainer) {
		int i = CloseableTabbedPaneUI.getTabbedPaneForPlacement(this.ui).getTabPlacement();
		boolean bool1 = MibBrowserUtil.isAlternateMode();
		int j = CloseableTabbedPaneUI.getTabbedPaneView(this.ui).getTabCount();
		Insets localInsets = CloseableTabbedPaneUI.getContentInsets(this.ui).getInsets();
		int m = CloseableTabbedPaneUI.getTabbedPaneForSelection(this.ui).getSelectedIndex();
		Component localComponent = CloseableTabbedPaneUI.getPreviousComponent(this.ui);
		// In normal mode the tab rectangles are recomputed before anything is placed. With no
		// selection the layout stops here, clearing the previous component first if one was set.
		if (!bool1) {
			calculateLayoutInfo();
			if (m < 0) {
				if (localComponent == null)
					return;
				CloseableTabbedPaneUI.setPreviousComponent(this.ui, null);
				if (!bool1)
					return;
			}
		}
		Component localComponent1 = CloseableTabbedPaneUI.getTabbedPaneForContent(this.ui).getComponentAt(m);
		boolean bool2 = false;
		if ((bool1) || (localComponent1 != null)) {
			// focus follows the new component only if it was inside the previous one
			if ((bool1) || ((localComponent1 != localComponent) && (localComponent != null)))
				if (((bool1) ? localComponent1 : SwingUtilities.findFocusOwner(localComponent)) != null)
					bool2 = true;
			// Records the selected tab's component as current, so the next layout compares against
			// it.
			CloseableTabbedPaneUI.setCurrentComponent(this.ui, localComponent1);
		}
		Insets localInsets1 = CloseableTabbedPaneUI.tabInsets(this.ui, i);
		Rectangle localRectangle1 = CloseableTabbedPaneUI.getTabbedPaneBounds(this.ui).getBounds();
		int n = CloseableTabbedPaneUI.getScrollContainer(this.ui).getComponentCount();
		// A pane with no children has nothing to lay out.
		if ((!bool1) && (n <= 0))
			return;
		// In normal mode this is the width left for the tab strip, for example a 400 wide pane
		// with left and right insets 2 and 3 leaves 395.
		int i1 = bool1 ? n : localRectangle1.width - localInsets.left - localInsets.right;
		int i3 = CloseableTabbedPaneUI.calcTabAreaHeight(this.ui, i, CloseableTabbedPaneUI.getTabRunCount(this.ui),
				CloseableTabbedPaneUI.getMaxTabHeight(this.ui));
		// The content rectangle starts below the tab area and inside both inset sets, for example
		// height 300, insets 2 and 3, tab area 30 and tab insets 1 and 1 leave 263.
		int i4 = localInsets.left + localInsets1.left;
		int i5 = localInsets.top + i3 + localInsets1.top;
		int i6 = localRectangle1.width - localInsets.left - localInsets.right - localInsets1.left - localInsets1.right;
		int i7 = localRectangle1.height - localInsets.top - localInsets.bottom - i3 - localInsets1.top
				- localInsets1.bottom;
		boolean bool4 = bool2;
		for (int i8 = 0; i8 < n; i8++) {
			Component localComponent2 = CloseableTabbedPaneUI.getContainerChild(this.ui).getComponent(i8);
			if (bool1) {
				bool4 = localComponent2 instanceof ScrollViewport;
				break;
			}
			if (localComponent2 instanceof ScrollViewport) {
				Rectangle localRectangle2 = ((JViewport) localComponent2).getViewRect();
				int i10 = i1;
				int i11 = i3;
				// Right edge of the last tab, and indexing j - 1 needs at least one tab.
				int i12 = CloseableTabbedPaneUI.getTabXs(this.ui)[(j - 1)].x
						+ CloseableTabbedPaneUI.getTabWidths(this.ui)[(j - 1)].width;
				// On overflow the viewport narrows to the available width minus 36, never below
				// 36, and no wider than what remains from the scroll offset to the last tab's
				// edge. For example 395 available, edge 600 and view x 300 gives min(359, 300) =
				// 300.
				if (i12 > i1) {
					i10 = Math.max(i1 - (int) (12.0D * 3.0D), (int) (12.0D * 3.0D));
					i10 = i12 - localRectangle2.x > i10 ? i10 : i12 - localRectangle2.x;
				}
				// The viewport is pinned to the content-inset corner with the tab area's height.
				localComponent2.setBounds(localInsets.left, localInsets.top, i10, i11);
			} else if (localComponent2 instanceof TabScrollButton) {
				TabScrollButton localTabScrollButton = (TabScrollButton) localComponent2;
				Dimension localDimension = localTabScrollButton.getPreferredSize();
				int i9 = 0;
				int i13 = 0;
				int i14 = localDimension.width;
				int i15 = localDimension.height;
				boolean bool3 = false;
				int i16 = CloseableTabbedPaneUI.getTabXsBtn(this.ui)[(j - 1)].x
						+ CloseableTabbedPaneUI.getTabWidthsBtn(this.ui)[(j - 1)].width;
				// Scroll buttons are needed only when the last tab, as measured by the button
				// arrays, ends past the available width.
				if (i16 > i1) {
					// 3 and 7 are SwingConstants.EAST and WEST.
					int i17 = localTabScrollButton.scrollsForward() ? 3 : 7;
					localTabScrollButton.setDirection(i17);
					bool3 = true;
					if (i17 == 3) {
						// The forward button sits flush right and the back button one button width
						// left of it, for example width 400, left inset 2 and 16 wide buttons give
						// 382 and 366.
						i9 = localRectangle1.width - localInsets.left - localDimension.width;
					} else {
						i9 = localRectangle1.width - localInsets.left - 2 * localDimension.width;
					}
					// Placement 1 is SwingConstants.TOP, where the buttons align with the bottom
					// of the tab area.
					if (i == 1) {
						i13 = localInsets.top + i3 - localDimension.height;
					} else {
						i13 = localInsets.top;
					}
				}
				// Visibility is reset on every layout so the buttons vanish once the tabs fit
				// again.
				localComponent2.setVisible(bool3);
				if (bool3)
					localComponent2.setBounds(i9, i13, i14, i15);
			} else {
				// Any child other than the viewport and the buttons receives the content
				// rectangle.
				localComponent2.setBounds(i4, i5, i6, i7);
			}
		}
		// When focus belonged to the outgoing component, content focus is tried first, and the
		// focus target takes focus if that fails.
		if ((bool1) || (bool4)) {
			if ((bool1) ? (!bool4) : (!this.ui.tryFocusContent()))
				CloseableTabbedPaneUI.getFocusTarget(this.ui).requestFocus();
		}
	}

	@Override
	protected void calculateTabRects(int paramInt1, int paramInt2) {
		FontMetrics localFontMetrics = CloseableTabbedPaneUI.getFontMetrics(this.ui);
		Insets localInsets = CloseableTabbedPaneUI.tabAreaInsets(this.ui, paramInt1);
		boolean bool = MibBrowserUtil.isAlternateMode();
		// The first tab starts two pixels left of the tab-area inset.
		int i = localInsets.left - 2;
		int j = localInsets.top;
		int k = 0;
		int m = 0;
		// Height, run count and the maximum are reset before the tabs are measured, so values from
		// a previous pass do not carry over.
		CloseableTabbedPaneUI.setTabHeight(this.ui, CloseableTabbedPaneUI.computeTabHeight(this.ui, paramInt1));
		CloseableTabbedPaneUI.setRunCount(this.ui, 0);
		CloseableTabbedPaneUI.setMaxTabHeight(this.ui, -1);
		int n = paramInt2;
		if (!bool) {
			// With zero tabs only those resets take effect.
			if (paramInt2 == 0)
				return;
			CloseableTabbedPaneUI.setTabRunCountFirst(this.ui, 0);
			CloseableTabbedPaneUI.setTabRunCountSecond(this.ui, 1);
			n = 0;
		}
		for (; n < paramInt2; n++) {
			Rectangle localRectangle = CloseableTabbedPaneUI.getTabRects(this.ui)[n];
			if (bool)
				return;
			if ((bool) || (n > 0)) {
				// Each later tab begins one pixel before the right edge of the previous entry.
				localRectangle.x = (CloseableTabbedPaneUI.getTabXsPrev(this.ui)[(n - 1)].x
						+ CloseableTabbedPaneUI.getTabWidthsPrev(this.ui)[(n - 1)].width - 1);
			} else {
				CloseableTabbedPaneUI.getTabXsFirst(this.ui)[0] = 0;
				CloseableTabbedPaneUI.setTabRunStart(this.ui, 0);
				// Run spacing is added only once, for the first tab, and becomes the panel's
				// preferred height.
				m += CloseableTabbedPaneUI.getTabRunSpacing(this.ui);
				localRectangle.x = i;
			}
			localRectangle.width = this.ui.calculateTabWidth(paramInt1, n, localFontMetrics);
			k = localRectangle.x + localRectangle.width;
			CloseableTabbedPaneUI.setMaxTabHeightValue(this.ui,
					Math.max(CloseableTabbedPaneUI.getMaxTabHeightValue(this.ui), localRectangle.width));
			localRectangle.y = j;
			localRectangle.height = CloseableTabbedPaneUI.getTabHeight(this.ui);
		}
		// The panel's preferred width is the last tab's right edge, which the viewport then
		// scrolls over.
		this.ui.tabScroller.tabPanel.setPreferredSize(new Dimension(k, m));
	}

	final CloseableTabbedPaneUI ui;
}
