/*
 * Closes the tab selected in the owner's tab pane by firing a close event for that tab's index
 * through the owner's dispatcher whenever the action fires.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseSelectedTabListener implements ActionListener
{
    final BrowserTabbedPaneUI owner;

    CloseSelectedTabListener( BrowserTabbedPaneUI tabbedpaneui )
    {
        super( );
        owner = tabbedpaneui;
    }

    public void actionPerformed( ActionEvent actionevent )
    {
        ( (TabEventDispatcher) BrowserTabbedPaneUI.dispatcherForCloseSelected( owner ) )
            .fireCloseTabEvent( null, BrowserTabbedPaneUI.tabPaneForCloseSelected( owner ).getSelectedIndex( ) );
    }
}
