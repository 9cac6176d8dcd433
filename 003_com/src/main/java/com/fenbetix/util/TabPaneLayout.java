/*
 * Lays out a single-run, horizontally scrolling tab strip for ClosableTabbedPaneUI, reading and
 * writing the UI's layout state through its static accessors. calculateTabRects places tabs left
 * to right in one run and sets the tab panel's preferred size. layoutContainer then sizes the tab
 * viewport, shows or hides the arrow buttons when the last tab ends past the available width, and
 * gives the remaining children the area below the tabs. It may also move focus to the new
 * selection. Most steps run only when MibBrowserUtil.getFlags() returns non-null.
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

class TabPaneLayout extends BasicTabbedPaneUI.TabbedPaneLayout {

    TabPaneLayout(ClosableTabbedPaneUI ui) {
        ui.super();
        owner = ui;
    }

    @Override
    protected int preferredTabAreaHeight(int i, int j) {
        return ClosableTabbedPaneUI.computeTabAreaHeight(owner, i);
    }

    @Override
    protected int preferredTabAreaWidth(int i, int j) {
        return ClosableTabbedPaneUI.computeTabAreaWidth(owner,i);
    }

    @Override
    public void layoutContainer(Container container) {
        int tabPlacement=ClosableTabbedPaneUI.getTabPane(owner).getTabPlacement();
        int[] flags=MibBrowserUtil.getFlags();
        int tabCount = ClosableTabbedPaneUI.getTabbedPaneView(owner).getTabCount();
        Insets insets = ClosableTabbedPaneUI.getTabContainer(owner).getInsets();
        int selectedIndex = ClosableTabbedPaneUI.getTabbedPane(owner).getSelectedIndex();
        Component component = ClosableTabbedPaneUI.getSelectedComponent(owner);
        if(flags != null){
            calculateLayoutInfo();
            // With no selection, any previously selected component is cleared and nothing is laid
            // out.
            if(selectedIndex < 0){
                if(component != null)
                    ClosableTabbedPaneUI.clearSelectedComponent(owner,null);
                return;
            }
        }
        Component tab= ClosableTabbedPaneUI.getTabPanel(owner).getComponentAt(selectedIndex);
        boolean focusCmp=false;
        if(flags != null) {
            if(tab != null) {
                // Focus must follow only when it was inside the old selected component and the
                // selection changed; this is checked before updateFocus replaces it.
                if(tab != component && component != null && SwingUtilities.findFocusOwner(component) != null)
                    focusCmp = true;
                ClosableTabbedPaneUI.updateFocus(owner,tab);
            }
        } else {
            focusCmp = tab != null;
            ClosableTabbedPaneUI.updateFocus(owner,tab);
        }
        Insets tabInsets = ClosableTabbedPaneUI.getTabInsets(owner,tabPlacement);
        Rectangle rec = ClosableTabbedPaneUI.getViewport(owner).getBounds();
        int count = ClosableTabbedPaneUI.getTabWrapper(owner).getComponentCount();
        // With flags present and no viewport children, there is nothing to position.
        if(flags != null && count <= 0)
            return;
        int width = flags != null ? rec.width - insets.left - insets.right : count;
        // maxWidth is the space the tab strip may use; later steps compare it with the last tab's
        // right edge to decide whether scrolling is needed.
        int maxWidth = width;
        int tabHeight = ClosableTabbedPaneUI.calculateTabAreaHeight(owner,tabPlacement,ClosableTabbedPaneUI.getMaxTabHeight(owner),ClosableTabbedPaneUI.getRunCount(owner));
        int count1 = insets.left;
        int count2 = insets.top;
        int width1 = count1 + tabInsets.left;
        int height = count2 + tabHeight + tabInsets.top;
        // Content children get the rectangle below the tab area, shrunk by the tab insets on every
        // side.
        int width2 = rec.width - insets.left - insets.right - tabInsets.left - tabInsets.right;
        int height1 = rec.height - insets.top - insets.bottom - tabHeight - tabInsets.top - tabInsets.bottom;
        if(flags != null) {
            for(int i = 0; i < count; i++) {
                Component child = ClosableTabbedPaneUI.getViewportContainer(owner).getComponent(i);
                if(child instanceof TabViewport){
                    Rectangle rect = ((JViewport)child).getViewRect();
                    int m=maxWidth;
                    int arrow=tabHeight;
                    // tabsEnd is the right edge of the last tab. On overflow the viewport leaves
                    // 36 pixels for arrows, e.g. maxWidth 400, tabsEnd 600, view x 300 gives m
                    // 364, then m becomes 300 because the remaining tabs fit.
                    int tabsEnd = ClosableTabbedPaneUI.getTabRects(owner)[tabCount - 1].x + ClosableTabbedPaneUI.getTabBounds(owner)[tabCount - 1].width;
                    if(tabsEnd > maxWidth) {
                        m = Math.max(maxWidth - 36, 36);
                        if(tabsEnd - rect.x <= m)
                            m = tabsEnd - rect.x;
                    }
                    child.setBounds(count1,count2,m,arrow);
                }else if(child instanceof ArrowButton) {
                    ArrowButton arrow = (ArrowButton)child;
                    Dimension dimension = arrow.getPreferredSize();
                    boolean boo=false;
                    int ry1 = 0;
                    int ry = 0;
                    int initialWidth = dimension.width;
                    int initialHeight = dimension.height;
                    if(ClosableTabbedPaneUI.getScrollRects(owner)[tabCount - 1].x + ClosableTabbedPaneUI.getScrollBounds(owner)[tabCount - 1].width > maxWidth) {
                        boolean flag = arrow.scrollsForward();
                        int widthRatio = flag ? 3 : 7;
                        arrow.setDirection(widthRatio);
                        boo=true;
                        // One button sits flush at the right edge and the other one button-width
                        // further left, e.g. rec.width 500, inset 2, width 16 gives 482 and 466.
                        ry1 = widthRatio !=3 ? (rec.width - insets.left) - 2*dimension.width : rec.width - insets.left - dimension.width;
                        // For placement 1 the button's bottom aligns with the bottom of the tab
                        // area; otherwise it aligns with the top inset.
                        ry = tabPlacement ==1 ? count2 + tabHeight - dimension.height : count2;
                    }
                    child.setVisible(boo);
                    if(boo)
                        child.setBounds(ry1,ry,initialWidth,initialHeight);
                }else{
                    child.setBounds(width1,height,width2,height1);
                }
            }
            // Focus is requested only when it left with the old component and is no longer
            // anywhere inside the pane.
            if(focusCmp && !owner.hasFocusInside())
                ClosableTabbedPaneUI.getFocusTarget(owner).requestFocus();
        } else {
            // Without flags only the first child decides whether focus is requested
            boolean skipFocus = count > 0
                    ? ClosableTabbedPaneUI.getViewportContainer(owner).getComponent(0) instanceof TabViewport
                    : focusCmp;
            if(!skipFocus)
                ClosableTabbedPaneUI.getFocusTarget(owner).requestFocus();
        }
    }

    @Override
    protected void calculateTabRects(int type, int count) {
        int[] flags=MibBrowserUtil.getFlags();
        FontMetrics fontMetrics = ClosableTabbedPaneUI.getFontMetrics(owner);
        Insets insets = ClosableTabbedPaneUI.getTabAreaInsets(owner,type);
        int left = insets.left - 2;
        int selectedIndex = insets.top;
        // The first tab starts two pixels left of the tab-area left inset, and all tabs share the
        // top inset as their y.
        int tabRunStart = left;
        ClosableTabbedPaneUI.setSelectedComponent(owner, ClosableTabbedPaneUI.getTabComponentAt(owner,type));
        ClosableTabbedPaneUI.setTabRunOffset(owner, 0);
        ClosableTabbedPaneUI.setTabRunIndex(owner, -1);
        int runIndex = count;
        if(flags != null) {
            // With zero tabs, the method returns after resetting the selection and run offset and
            // index, leaving max height and run count untouched.
            if(runIndex == 0)return;
            ClosableTabbedPaneUI.setMaxTabHeight(owner, 0);
            ClosableTabbedPaneUI.setRunCount(owner, 1);
            runIndex = 0;
        }
        int subMax = 0;
        int totalHeight = 0;
        for(int subMin = runIndex; subMin < count; subMin++) {
            Rectangle rect = ClosableTabbedPaneUI.getTabRectArray(owner)[subMin];
            if(flags == null)return;
            if(subMin > 0) {
                // Each tab starts one pixel before the previous tab's right edge so adjacent
                // borders overlap, e.g. prior x 10 and width 80 give x 89.
                rect.x = ClosableTabbedPaneUI.getPreviousRects(owner)[subMin - 1].x + ClosableTabbedPaneUI.getPreviousBounds(owner)[subMin - 1].width - 1;
            } else {
                ClosableTabbedPaneUI.getTabRunStarts(owner)[0] = 0;
                ClosableTabbedPaneUI.initRunMaxWidth(owner, 0);
                // Height grows only here, once for tab 0, so the preferred height equals the tab
                // spacing.
                totalHeight += ClosableTabbedPaneUI.getTabSpacing(owner);
                rect.x = tabRunStart;
            }
            rect.width = owner.calculateTabWidth(type, subMin, fontMetrics);
            subMax = rect.x + rect.width;
            ClosableTabbedPaneUI.setRunMaxWidth(owner, Math.max(ClosableTabbedPaneUI.getRunMaxWidth(owner), rect.width));
            rect.y = selectedIndex;
            rect.height = ClosableTabbedPaneUI.getTabHeight(owner);
        }
        // The preferred width is the last tab's right edge, which layoutContainer's viewport
        // scrolls across when it exceeds the visible width.
        owner.tabScroller.tabPanel.setPreferredSize(new Dimension(subMax, totalHeight));
    }
    final ClosableTabbedPaneUI owner;
}
