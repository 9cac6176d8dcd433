/*
 * Reacts to tab selection changes by revalidating and repainting the pane. Under the scrolling tab
 * layout it then scrolls the selected tab's bounds into view within ui.tabScroller.tabPanel.
 */
package com.fenbetix.util;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabSelectionScrollListener
    implements ChangeListener
{
    public TabSelectionScrollListener(CloseableTabbedPaneUI ui)
    {
        this.ui = ui;
    }

    public void stateChanged(ChangeEvent ce)
    {
        JTabbedPane pane = (JTabbedPane)ce.getSource();
        boolean flag = MibBrowserUtil.isMainFlow();
        pane.revalidate();
        boolean flag1 = flag;
        pane.repaint();
        int i = pane.getTabLayoutPolicy();
        if(flag1)
        {
            // Layout policy 1 is JTabbedPane.SCROLL_TAB_LAYOUT, the only layout with a tab panel
            // to scroll.
            if(i != 1)
                return;
            i = pane.getSelectedIndex();
        }
        int j = i;
        int k = CloseableTabbedPaneUI.getTabRects(ui).length;
        if(flag1)
        {
            if(j >= k)
                return;
            // With k set to -1, the test below skips scrolling only when no tab is selected, where
            // the selected index is -1.
            k = -1;
        }
        if(j != k)
            ui.tabScroller.tabPanel.scrollRectToVisible(CloseableTabbedPaneUI.getTabBounds(ui)[i]);
    }

    final CloseableTabbedPaneUI ui;
}
