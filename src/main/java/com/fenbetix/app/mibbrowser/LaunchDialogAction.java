/*
 * Creates a TrapReceiverSettingsDialog over the main frame on each action; the instance is not
 * shown or kept here after construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LaunchDialogAction implements ActionListener
{

    LaunchDialogAction(AppContext parent)
    {
        this.context = parent;
    }

    public void actionPerformed(ActionEvent chck)
    {
        TrapReceiverSettingsDialog dlg = new TrapReceiverSettingsDialog(MainFrame.getFrame());
    }

    final AppContext context;
}
