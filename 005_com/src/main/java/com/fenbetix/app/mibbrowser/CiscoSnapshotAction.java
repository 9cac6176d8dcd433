/*
 * Forwards every action event to MibBrowserMenus.doCiscoDeviceSnapshot, ignoring the event's
 * contents.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CiscoSnapshotAction
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        MibBrowserMenus.doCiscoDeviceSnapshot();
    }

    CiscoSnapshotAction()
    {
    }
}
