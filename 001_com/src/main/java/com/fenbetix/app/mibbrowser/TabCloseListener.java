/*
 * Keeps one tab open besides the first and closes every other tab of a CloseableTabbedPane. The
 * tab to keep is found from the pane's recorded popup and mouse values. If that lookup returns a
 * negative index, the currently selected tab is kept instead.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabCloseListener implements ActionListener
{
    final CloseableTabbedPane tabs;

    TabCloseListener(CloseableTabbedPane tabs)
    {
        this.tabs = tabs;
    }

    public void actionPerformed(ActionEvent e)
    {
        int clickedTab = this.tabs.getTabAtLocation(CloseableTabbedPane.getPopupTabIndex(tabs), CloseableTabbedPane.getMouseTabIndex(tabs));
        int lastTab = -1;
        if(clickedTab < 0)
            clickedTab = this.tabs.getSelectedIndex();

        // the first tab is never removed
        this.tabs.setSelectedIndex(clickedTab);
        // Walks from the last index down to 1 and removes each tab that is not the selected one.
        // For tabs 0 to 4 with tab 3 kept: tab 4 goes, 3 is skipped, then tabs 2 and 1 go as the
        // selected index shifts down, leaving tabs 0 and the kept tab.
        lastTab = this.tabs.getTabCount() - 1;
        for(int i = lastTab; i > 0; i--)
        {
            if(this.tabs.getSelectedIndex() != i)
                this.tabs.removeTabAt(i);
        }
    }
}
