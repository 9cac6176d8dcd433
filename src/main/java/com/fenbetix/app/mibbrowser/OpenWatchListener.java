/*
 * Action listener that opens the watch tab through the static MibBrowserMenus.openWatchTab on
 * every action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenWatchListener
        implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        MibBrowserMenus.openWatchTab();
    }

    OpenWatchListener()
    {

    }
}
