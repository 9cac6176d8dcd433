/*
 * Lays out a scrolling tab pane whose tabs sit in one row inside a SimpleScrollViewport, with
 * TabArrowButton children for scrolling and the selected component filling the area below the
 * tabs. calculateTabRects places the tab rectangles and sets the tab panel's preferred size;
 * layoutContainer then sizes each child from those rectangles and the pane's insets, and moves
 * focus when the shown component changes. The shared state (tab rectangles, run count, maximum tab
 * height and width, the visible component) lives in TabScrollPanel and is reached through its
 * static accessors. Both methods branch on whether MibBrowserUtil.controlFlags() returns null.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

class TabPaneLayout extends BasicTabbedPaneUI.TabbedPaneLayout
{
    @Override
    protected int preferredTabAreaHeight(int tabPlacement, int width)
    {
        // The height depends only on placement; the width argument is ignored.
        return TabScrollPanel.preferredTabAreaHeightOf(tabScrollPanel, tabPlacement);
    }

    @Override
    protected int preferredTabAreaWidth(int tabPlacement, int height)
    {
        return TabScrollPanel.preferredTabAreaWidthOf(tabScrollPanel, tabPlacement);
    }

    @Override
    public void layoutContainer(Container parent)
    {
        int tabPlacement = TabScrollPanel.tabPaneForPlacement(tabScrollPanel).getTabPlacement();
        int tabCount = TabScrollPanel.tabPaneForTabCount(tabScrollPanel).getTabCount();
        Insets insets = TabScrollPanel.tabPaneForInsets(tabScrollPanel).getInsets();
        int[] flags = MibBrowserUtil.controlFlags();
        int selectedIndex = TabScrollPanel.tabPaneForSelection(tabScrollPanel).getSelectedIndex();
        Component visibleComponent = TabScrollPanel.visibleComponentOf(tabScrollPanel);
        if(flags == null) {
            // calculateLayoutInfo recomputes the tab rectangles through calculateTabRects before
            // anything below reads them.
            calculateLayoutInfo();
            if(selectedIndex< 0) {
                if(visibleComponent != null) {
                    // The last tab was removed, so remove the component
                	TabScrollPanel.resetVisibleComponent(tabScrollPanel, null);
                }
                return;
            }
        }
        Component selectedComponent=TabScrollPanel.tabPaneForComponentAt(tabScrollPanel).getComponentAt(selectedIndex);
        boolean shouldChangeFocus=false;
        if(flags != null){
        	// Here the flag records only whether a component is selected; the final step requests
        	// focus on the pane when none is.
        	shouldChangeFocus=selectedComponent!=null;
        	TabScrollPanel.switchVisibleComponent(tabScrollPanel, selectedComponent);
        }
        else if(selectedComponent!=null){
        	// the focus moves on if the replaced component held it
        	if(selectedComponent!=visibleComponent&&visibleComponent!=null&&SwingUtilities.findFocusOwner(visibleComponent)!=null){
        		shouldChangeFocus=true;
        	}
        	TabScrollPanel.switchVisibleComponent(tabScrollPanel, selectedComponent);
        }
        Insets contentInsets = TabScrollPanel.contentBorderInsetsOf(tabScrollPanel, tabPlacement);
        Rectangle bounds = TabScrollPanel.tabPaneForBounds(tabScrollPanel).getBounds();
        int numChildren = TabScrollPanel.tabPaneForComponentCount(tabScrollPanel).getComponentCount();
        // With null flags and no children there is nothing to size, so the method stops before
        // computing bounds.
        if(flags == null && numChildren <= 0) {
            return;
        }

        int tx, ty, tw, th; // tab area bounds
        int cx, cy, cw, ch; // content area bounds
        // Example: bounds 400×300, insets 2 on every side, th=24 and zero content insets give
        // tw=396 and a content box at (2, 26) sized 396×272.
        tw = bounds.width - insets.left - insets.right;
        th = TabScrollPanel.tabAreaHeightOf(tabScrollPanel, tabPlacement, TabScrollPanel.runCountOf(tabScrollPanel), TabScrollPanel.maxTabHeightOf(tabScrollPanel));
        tx = insets.left;
        ty = insets.top;
        // Position the component to fit below the tabs
        cx = tx + contentInsets.left;
        cy = ty + th + contentInsets.top;
        cw = bounds.width - insets.left - insets.right -
                contentInsets.left - contentInsets.right;
        ch = bounds.height - insets.top - insets.bottom -
                th - contentInsets.top - contentInsets.bottom;
        for(int i = 0; i < numChildren; i++) {
        	Component child = TabScrollPanel.tabPaneForChildren(tabScrollPanel).getComponent(i);
            // With non-null flags only the first child is examined: the pane gets focus unless
            // that child is the viewport, and the method returns without setting bounds or running
            // the final focus step.
            if(flags != null) {
                if(!(child instanceof SimpleScrollViewport)) {
                    TabScrollPanel.tabPaneForFocus(tabScrollPanel).requestFocus();
                }
                return;
            }

            if(child instanceof SimpleScrollViewport) {
                Rectangle viewRect = ((JViewport)child).getViewRect();
                int tabWidth = tw;
                // The right edge of the last tab rectangle is the width of the whole strip, since
                // all tabs share one run.
                int totalTabWidth = TabScrollPanel.rectsForViewportX(tabScrollPanel)[tabCount - 1].x +
                                    TabScrollPanel.rectsForViewportWidth(tabScrollPanel)[tabCount - 1].width;
                if(totalTabWidth > tw) {
                    // Need to scroll the tabs
                    tabWidth = Math.max(tw - 36, 36);
                    // Example: tw=396, totalTabWidth=600, viewRect.x=300 gives tabWidth=360 and
                    // maxTxWidth=300, so the viewport narrows to the 300 pixels still left past
                    // the scroll offset.
                    int maxTxWidth = totalTabWidth - viewRect.x;
                    if(maxTxWidth <= tabWidth) {
                        tabWidth = maxTxWidth;
                    }
                }
                child.setBounds(tx, ty, tabWidth, th);
            } else if(child instanceof TabArrowButton) {
                TabArrowButton button = (TabArrowButton)child;
                Dimension butSize = button.getPreferredSize();
                int bx = 0;
                int by = 0;
                boolean visible = false;
                int totalTabWidth = TabScrollPanel.rectsForButtonX(tabScrollPanel)[tabCount - 1].x +
                                    TabScrollPanel.rectsForButtonWidth(tabScrollPanel)[tabCount - 1].width;
                if(totalTabWidth > tw) {
                    // the arrows only show while the tabs do not fit
                    int dir = button.scrollsForward() ? SwingConstants.EAST
                            : SwingConstants.WEST;
                    button.setDirection(dir);
                    visible = true;
                    // The forward (EAST) button sits at the far right and the backward one a
                    // button width to its left, both offset by insets.left.
                    if(dir == SwingConstants.EAST) {
                        bx = bounds.width - insets.left - butSize.width;
                    } else {
                        bx = bounds.width - insets.left - 2 * butSize.width;
                    }
                    // With TOP placement the button's bottom lines up with the bottom of the tab
                    // area; otherwise its top lines up with the tab area's top.
                    if(tabPlacement == SwingConstants.TOP) {
                        by = ty + th - butSize.height;
                    } else {
                        by = ty;
                    }
                }
                // Visibility is set on every layout, so the buttons hide again once the tabs fit.
                child.setVisible(visible);
                if(visible) {
                    child.setBounds(bx, by, butSize.width, butSize.height);
                }
            } else {
                // Any child that is neither the viewport nor an arrow button gets the full content
                // box.
                child.setBounds(cx, cy, cw, ch);
            }
        }
        if(flags == null) {
            // focusVisibleComponent is tried first; the pane itself takes focus only when that
            // fails.
            if(shouldChangeFocus && !tabScrollPanel.focusVisibleComponent()) {
                TabScrollPanel.tabPaneForFocus(tabScrollPanel).requestFocus();
            }
        } else if(!shouldChangeFocus) {
            TabScrollPanel.tabPaneForFocus(tabScrollPanel).requestFocus();
        }
    }

    /**
     * Lays all tabs out in a single run, each tab overlapping the previous one by a pixel.
     */
    @Override
    protected void calculateTabRects(int tabPlacement, int tabCount)
    {
        FontMetrics metrics = TabScrollPanel.fontMetricsOf(tabScrollPanel);
        Insets insets = TabScrollPanel.tabAreaInsetsOf(tabScrollPanel, tabPlacement);
        
        // Starting two pixels left of the inset shifts the first tab past the tab area's edge;
        // insets.left of 2 gives x=0.
        int x = insets.left - 2;
        int y = insets.top;

        int totalWidth = 0;
        int totalHeight = 0;
        int[] flags = MibBrowserUtil.controlFlags();
        TabScrollPanel.setMaxTabHeightOf(tabScrollPanel, TabScrollPanel.calculateMaxTabHeightOf(tabScrollPanel, tabPlacement));
        // Run count and selected run are cleared first, so with no tabs they stay at 0 and -1.
        TabScrollPanel.clearRunCount(tabScrollPanel, 0);
        TabScrollPanel.clearSelectedRun(tabScrollPanel, -1);

        if(flags == null) {
            // With no tabs this returns before the preferred size is set, so the tab panel keeps
            // its previous preferred size.
            if(tabCount == 0) {
                return;
            }

            TabScrollPanel.initSelectedRun(tabScrollPanel, 0);
            TabScrollPanel.initRunCount(tabScrollPanel, 1);
            for(int i = 0; i < tabCount; i++) {
                Rectangle rect = TabScrollPanel.rectsForTab(tabScrollPanel)[i];
            
                if(i > 0) {
                    // Example: tab 0 at x=0 with width 80 puts tab 1 at x=79.
                    rect.x = TabScrollPanel.rectsForPreviousX(tabScrollPanel)[i - 1].x + TabScrollPanel.rectsForPreviousWidth(tabScrollPanel)[i - 1].width-1;
                } else {
                    // Only the first tab resets the maximum tab width and adds the row height to
                    // totalHeight, so the height counts one row.
                    TabScrollPanel.tabRunsOf(tabScrollPanel)[0] = 0;
                    TabScrollPanel.resetMaxTabWidth(tabScrollPanel, 0);
                    totalHeight += TabScrollPanel.maxTabHeightForTotal(tabScrollPanel);
                    rect.x = x;
                }
          
                rect.width = tabScrollPanel.calculateTabWidth(tabPlacement, i, metrics);
                // totalWidth ends as the right edge of the last tab, e.g. 79+90=169 when tab 1 is
                // 90 wide.
                totalWidth = rect.x + rect.width;
                TabScrollPanel.updateMaxTabWidth(tabScrollPanel, Math.max(TabScrollPanel.maxTabWidthOf(tabScrollPanel), rect.width));
                rect.y = y;
                rect.height = TabScrollPanel.maxTabHeightForRect(tabScrollPanel);
            }
        }

        // With non-null flags the loop is skipped and the preferred size becomes 0×0.
        tabScrollPanel.tabScroller.tabPanel.setPreferredSize(new Dimension(totalWidth, totalHeight));
    }
    final TabScrollPanel tabScrollPanel;
    
    TabPaneLayout(TabScrollPanel tabScrollPanel)
    {
        // TabbedPaneLayout is an inner class of BasicTabbedPaneUI, so this qualified super call
        // binds tabScrollPanel as the enclosing instance used by the inherited layout code.
        tabScrollPanel.super();
        this.tabScrollPanel=tabScrollPanel;
    }
}
