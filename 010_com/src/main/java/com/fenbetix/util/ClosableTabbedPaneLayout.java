/*
 * Lays out the children of a scrolling tabbed pane and computes its tab rectangles. It reads and
 * writes the shared state of the owning ClosableTabbedPaneUI through that class's static
 * accessors. layoutContainer places each child by its type: the tab viewport fills the tab area,
 * the scroll arrow buttons sit at the right edge only when the tabs overflow, and every other
 * child goes into the content area below the tabs. calculateTabRects lays the tabs out in one
 * horizontal run and stores their total extent as the tab panel's preferred size. Both methods
 * take their full path only when MibBrowserUtil.getFlowStates() returns null.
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

class ClosableTabbedPaneLayout extends BasicTabbedPaneUI.TabbedPaneLayout
{
    /**
     * Owning UI, whose tab rects, run counters and visible component this layout reads and
     * updates.
     */
    final ClosableTabbedPaneUI ui;
    
	ClosableTabbedPaneLayout(ClosableTabbedPaneUI paneUI){
		// The qualified superclass call binds the inherited inner class to paneUI as its enclosing
		// instance.
		paneUI.super();
		ui = paneUI;
	}

	@Override
	protected int preferredTabAreaHeight( int tabPlacement, int width )
	{
		// The width argument is ignored, so the height depends only on the UI and the placement.
		return ClosableTabbedPaneUI.preferredHeightOf(ui, tabPlacement);
	}

	@Override
	protected int preferredTabAreaWidth( int tabPlacement, int height )
	{
		// The height argument is ignored, as with the height above.
		return ClosableTabbedPaneUI.preferredWidthOf(ui, tabPlacement);
	}

	@Override
	public void layoutContainer( Container parent )
	{
		int[] states = MibBrowserUtil.getFlowStates();
		int tabPlacement = ClosableTabbedPaneUI.tabPaneForPlacement(ui).getTabPlacement();
		int cnt = ClosableTabbedPaneUI.tabPaneForTabCount(ui).getTabCount();
		Insets insets = ClosableTabbedPaneUI.tabPaneForInsets(ui).getInsets();
		int selectedIndex = ClosableTabbedPaneUI.tabPaneForSelection(ui).getSelectedIndex();
		Component visibleComponent = ClosableTabbedPaneUI.visibleComponentOf(ui);
		if( states == null )
		{
			// Recomputes the tab rects before they are indexed further down.
			calculateLayoutInfo();
			if( selectedIndex < 0 )
			{
				// With no tab selected there is nothing to show, so any stale visible component is
				// cleared before returning.
				if( visibleComponent != null )
					ClosableTabbedPaneUI.updateVisibleComponent(ui, null);
				return;
			}
		}
		
		Component selectedComponent = ClosableTabbedPaneUI.tabPaneForSelectedComponent(ui).getComponentAt( selectedIndex );
		boolean shouldChangeFocus = false;
		// On the null-state path, focus is handed over only if the outgoing visible component
		// contains the focus owner. showSelectedComponent then swaps in the selected component.
		if( states != null || selectedComponent != null )
		{
			if( states != null )
				shouldChangeFocus = selectedComponent != null;
			else if( selectedComponent != visibleComponent && visibleComponent != null )
				shouldChangeFocus = SwingUtilities.findFocusOwner( visibleComponent ) != null;
			ClosableTabbedPaneUI.showSelectedComponent(ui, selectedComponent);
		}
		Insets contentInsets = ClosableTabbedPaneUI.contentBorderInsetsFor(ui, tabPlacement);
		Rectangle size = ClosableTabbedPaneUI.tabPaneForBounds(ui).getBounds();
		int cpCount = ClosableTabbedPaneUI.tabPaneForComponentCount(ui).getComponentCount();
		int tabAreaWidth = cpCount;
		if( states == null )
		{
			if( cpCount <= 0 )
				return;
			// Tab area width is the pane width less its left and right insets.
			tabAreaWidth = size.width - insets.left - insets.right;
		}
		int tabAreaHeight = ClosableTabbedPaneUI.calculateTabAreaHeightFor(ui, tabPlacement, ClosableTabbedPaneUI.runCountOf(ui), ClosableTabbedPaneUI.maxTabHeightOf(ui) );
		int tabAreaX = insets.left;
		int tabAreaY = insets.top;
		int componentX = tabAreaX + contentInsets.left;
		int componentY = tabAreaY + tabAreaHeight + contentInsets.top;
		int componentW = (size.width - insets.left - insets.right) - contentInsets.left
				- contentInsets.right;
		// Example: height 400, insets 2 and 2, tab area 24, content insets 2 and 2 gives 400 - 4 -
		// 24 - 4 = 368.
		int componentH = ((size.height - insets.top - insets.bottom) - tabAreaHeight - contentInsets.top) - contentInsets.bottom;
		// On this path no child is resized. Focus goes to the tab pane unless the first child is a
		// TabViewport, or there are no children and shouldChangeFocus is set.
		if( states != null )
		{
			boolean focusHandled = shouldChangeFocus;
			if( cpCount > 0 )
				focusHandled = ClosableTabbedPaneUI.tabPaneForChild(ui).getComponent( 0 ) instanceof TabViewport;
			if( !focusHandled )
				ClosableTabbedPaneUI.tabPaneForFocus(ui).requestFocus();
			return;
		}
		for( int i = 0; i < cpCount; i++ )
		{
			Component child = ClosableTabbedPaneUI.tabPaneForChild(ui).getComponent( i );
			if( child instanceof TabViewport )
			{
				Rectangle rect = ( (JViewport) child ).getViewRect();
				int maxWidth = tabAreaWidth;
				int maxHeight = tabAreaHeight;
				// endX is the right edge of the last tab, in tab-panel coordinates.
				int endX = ClosableTabbedPaneUI.tabRectsForViewportX(ui)[cnt - 1].x
						+ ClosableTabbedPaneUI.tabRectsForViewportWidth(ui)[cnt - 1].width;
				
				if( endX > tabAreaWidth )
				{
					// tabs overflow: shrink the viewport to leave room for the scroll buttons
					maxWidth = Math.max( tabAreaWidth - 36, 36 );
					// Example: tab area 300, endX 400, view x 150 gives max(264, 36) = 264, then
					// 400 - 150 = 250 fits, so the viewport is 250 wide.
					if( endX - rect.x <= maxWidth )
						maxWidth = endX - rect.x;
				}
				
				child.setBounds( tabAreaX, tabAreaY, maxWidth, maxHeight );
			}
			else if( child instanceof ScrollArrowButton )
			{
				ScrollArrowButton sbutton = ( (ScrollArrowButton) child );
				Dimension preferredSize = sbutton.getPreferredSize();
				int bx = 0;
				int by = 0;
				int buttonWidth = preferredSize.width;
				int buttonHeight = preferredSize.height;
				boolean visible = false;
				int lastTabEnd = ClosableTabbedPaneUI.tabRectsForButtonX(ui)[cnt - 1].x
						+ ClosableTabbedPaneUI.tabRectsForButtonWidth(ui)[cnt - 1].width;
				
				if( lastTabEnd > tabAreaWidth )
				{
					// The direction is 3 or 7 depending on whether the button scrolls forward.
					int direction = sbutton.scrollsForward() ? 3 : 7;
					sbutton.setDirection( direction );
					visible = true;
					// The forward button sits flush at the right edge and the other one
					// button-width to its left. Example: width 500, left inset 2, button 16 gives
					// x 482 and 466.
					bx = direction == 3 ? size.width - insets.left - preferredSize.width
							: size.width - insets.left - 2 * preferredSize.width;
					by = tabPlacement != 1 ? tabAreaY
							: tabAreaY + tabAreaHeight - preferredSize.height;
				}
				
				// Buttons are hidden whenever the last tab fits, and get bounds only when shown.
				child.setVisible( visible );
				if( visible )
					child.setBounds( bx, by, buttonWidth, buttonHeight );
			}
			else
			{
				child.setBounds( componentX, componentY, componentW, componentH );
			}
		}
		
		// Once all bounds are set, tries to focus the new visible component and falls back to the
		// tab pane.
		if( shouldChangeFocus && !ui.focusVisibleComponent() )
			ClosableTabbedPaneUI.tabPaneForFocus(ui).requestFocus();
	}

	@Override
	protected void calculateTabRects( int tabPlacement, int cnt )
	{
		FontMetrics metrics = ClosableTabbedPaneUI.fontMetricsOf(ui);
		int[] states = MibBrowserUtil.getFlowStates();
		Insets tabAreaInsets = ClosableTabbedPaneUI.tabAreaInsetsFor(ui, tabPlacement);
		// The first tab starts two pixels left of the tab-area inset.
		int x = tabAreaInsets.left - 2;
		int y = tabAreaInsets.top;
		int totalWidth = 0;
		int totalHeight = 0;
		ClosableTabbedPaneUI.setMaxTabHeight(ui, ClosableTabbedPaneUI.calculateMaxTabHeightFor(ui, tabPlacement));
		ClosableTabbedPaneUI.resetRunCount(ui, 0);
		ClosableTabbedPaneUI.resetSelectedRun(ui, -1);
		int start = cnt;
		// Only this path builds one run (run 0, selected). Otherwise start equals cnt, no rect is
		// computed and the preferred size becomes 0x0.
		if( states == null )
		{
			if( cnt == 0 )
				return;
			ClosableTabbedPaneUI.setSelectedRun(ui, 0);
			ClosableTabbedPaneUI.setRunCount(ui, 1);
			start = 0;
		}
		for( int i = start; i < cnt; i++ )
		{
			Rectangle rect = ClosableTabbedPaneUI.tabRectsForTab(ui)[i];
			if( i > 0 )
			{
				// Each tab starts one pixel before the previous tab's right edge, so neighbours
				// overlap. Example: x 0, width 80 puts the next tab at 79.
				rect.x = ClosableTabbedPaneUI.tabRectsForPreviousX(ui)[i - 1].x
						+ ClosableTabbedPaneUI.tabRectsForPreviousWidth(ui)[i - 1].width - 1;
			}
			else
			{
				ClosableTabbedPaneUI.tabRunsOf(ui)[0] = 0;
				ClosableTabbedPaneUI.resetMaxTabWidth(ui, 0);
				// The height is added only at the first tab because all tabs share a single run.
				totalHeight = totalHeight + ClosableTabbedPaneUI.maxTabHeightForRun(ui);
				rect.x = x;
			}
			rect.width = ui.calculateTabWidth( tabPlacement, i, metrics );
			// After the loop, totalWidth holds the last tab's right edge.
			totalWidth = rect.x + rect.width;
			ClosableTabbedPaneUI.setMaxTabWidth(ui, Math.max(ClosableTabbedPaneUI.maxTabWidthOf(ui), rect.width));
			rect.y = y;
			rect.height = ClosableTabbedPaneUI.maxTabHeightForRect(ui);
		}
		ui.tabScroller.tabPanel.setPreferredSize(new Dimension(totalWidth, totalHeight));
	}

}
