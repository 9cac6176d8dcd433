/*
 * Closes every tab except the first when its action fires.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTabsAfterFirstListener implements ActionListener
{
    final BrowserTabbedPaneUI owner;

    CloseTabsAfterFirstListener( BrowserTabbedPaneUI tabbedpaneui )
    {
        super( );
        owner = tabbedpaneui;
    }

    public void actionPerformed( ActionEvent actionevent )
    {
        int tabCount = BrowserTabbedPaneUI.tabPaneForCloseAll( owner ).getTabCount( );
        // The count is taken once, before the loop. Each close at index 1 shifts the rest down, so
        // tabCount-1 closes remove index 1 onward; for example, 4 tabs leave only tab 0.
        for ( int i = 1; i < tabCount; i++ )
        {
            ( (TabEventDispatcher) BrowserTabbedPaneUI.dispatcherForCloseAll( owner ) ).fireCloseTabEvent( null, 1 );
        }
    }
}
