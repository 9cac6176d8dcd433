/*
 * Action handler that prunes the tabs of a ClosableTabbedPane down to the first tab and the
 * selected one, walking indices from the end toward index 1.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes every tab after the first one, except the selected tab.
 */
class CloseOtherTabsListener implements ActionListener
{
    final ClosableTabbedPane tabbedPane;

    CloseOtherTabsListener(ClosableTabbedPane tabbedPane)
    {
        this.tabbedPane = tabbedPane;
    }

    public void actionPerformed(ActionEvent ev)
    {
        String[] arr = ArrayUtil.getStringArray();
        int startIndex = tabbedPane.getSelectedIndex();
        int lastIndex = startIndex;
        if (arr == null)
        {
            if (startIndex < 0)
                startIndex = tabbedPane.getSelectedIndex();
            tabbedPane.setSelectedIndex(startIndex);
            lastIndex = tabbedPane.getTabCount() - 1;
        }
        // Counting down keeps the indices still to visit valid after each removal, and stopping
        // above zero keeps the first tab. Example: four tabs with index 2 selected removes 3,
        // skips 2, removes 1, leaving the old tabs 0 and 2.
        for (int i = lastIndex; i > 0; --i)
        {
            if (arr == null)
            {
                if (tabbedPane.getSelectedIndex() != i)
                {
                    tabbedPane.removeTabAt(i);
                }
            } else
            {
                tabbedPane.removeTabAt(i);
            }
            if (arr != null)
                break;
        }
    }
}
