/*
 * Closes every tab except the first and the currently selected one when its action fires. It does
 * this by firing close events for tab indices through the owner's dispatcher, and it reaches the
 * tab pane and the dispatcher through the owner's static accessors.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseOtherTabsListener implements ActionListener
{
    final BrowserTabbedPaneUI owner;

    CloseOtherTabsListener( BrowserTabbedPaneUI tabbedpaneui )
    {
        super( );
        owner = tabbedpaneui;
    }

    // keeps the first tab and the selected one, closes all others
    public void actionPerformed( ActionEvent actionevent )
    {
        int selectedIndex = BrowserTabbedPaneUI.tabPaneForCloseOthers( owner ).getSelectedIndex( );
        // With the first tab selected, closing index 1 again and again removes every later tab,
        // because each close shifts the next tab down into index 1.
        if ( selectedIndex == 0 )
        {
            for ( int i = 1, n = BrowserTabbedPaneUI.tabCountForCloseOthers( owner ); i < n; i++ )
            {
                ( (TabEventDispatcher) BrowserTabbedPaneUI.dispatcherForCloseOthers( owner ) ).fireCloseTabEvent( null, 1 );
            }
            return;
        }

        // Closing index 1 selectedIndex-1 times removes the tabs between the first and the
        // selected one. For example, with tab 3 selected, old tabs 1 and 2 are closed and the
        // selected tab ends up at index 1.
        for ( int i = 1; i < selectedIndex; i++ )
        {
            ( (TabEventDispatcher) BrowserTabbedPaneUI.dispatcherForCloseBefore( owner ) ).fireCloseTabEvent( null, 1 );
        }

        BrowserTabbedPaneUI.tabPaneForSelect( owner ).setSelectedIndex( 1 );
        // The count is read after the earlier closes, so it reflects the smaller pane. Closing
        // index 2 repeatedly then drops every tab after the kept one.
        int tabCount = BrowserTabbedPaneUI.tabPaneForCloseAfter( owner ).getTabCount( );
        for ( int i = 2; i < tabCount; i++ )
        {
            ( (TabEventDispatcher) BrowserTabbedPaneUI.dispatcherForCloseAfter( owner ) ).fireCloseTabEvent( null, 2 );
        }
    }
}
