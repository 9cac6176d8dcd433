/*
 * Swing action that takes the BrowserTabbedPaneUI of the tabbed pane that fired the event and
 * calls its static navigateNext with the fixed argument 12.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabCommandAction extends AbstractAction
{

    private TabCommandAction()
    {
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        BrowserTabbedPaneUI browsertabbedpaneui = (BrowserTabbedPaneUI) ((JTabbedPane) actionevent.getSource()).getUI();
        BrowserTabbedPaneUI.navigateNext(browsertabbedpaneui, 12);
    }

    /**
     * The listener argument is unused; this constructor only delegates to the private one.
     */
    TabCommandAction(CloseSelectedTabListener closeselectedtablistener)
    {
        this();
    }
}
