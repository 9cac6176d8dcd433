/*
 * Calls loadMib on the owning BrowserPopupMenu each time its menu item is chosen.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MibLoadListener implements ActionListener
{
    final BrowserPopupMenu owner;

    MibLoadListener(BrowserPopupMenu owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.loadMib();
    }
}
