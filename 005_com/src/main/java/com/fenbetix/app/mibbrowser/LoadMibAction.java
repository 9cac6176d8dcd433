/*
 * Asks its MibTreeRoot to load a MIB on every action event. The event itself is ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadMibAction
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        mibBrowser.loadMib();
    }

    final MibTreeRoot mibBrowser;

    LoadMibAction(MibTreeRoot mibtreeroot)
    {
        mibBrowser = mibtreeroot;
    }
}
