/*
 * Swing action that takes the BrowserTabbedPaneUI of the tabbed pane that fired the event and
 * calls its static navigateLeft with the fixed argument 7.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabSelectAction extends AbstractAction
{

    private TabSelectAction()
    {
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        BrowserTabbedPaneUI browsertabbedpaneui = (BrowserTabbedPaneUI) ((JTabbedPane) actionevent.getSource()).getUI();
        BrowserTabbedPaneUI.navigateLeft(browsertabbedpaneui, 7);
    }

    /**
     * The listener argument is unused; this constructor only delegates to the private one.
     */
    TabSelectAction(CloseSelectedTabListener closeselectedtablistener)
    {
        this();
    }
}
