/*
 * Disposes the dialog returned by the static TrapSenderButtonsPanel.getTrapSenderDialogAlt
 * whenever its action fires, whatever the event's command.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelTrapListener implements ActionListener
{
    final TrapSenderButtonsPanel trapPanel;

    CancelTrapListener(TrapSenderButtonsPanel trapsenderbuttonspanel)
    {
        trapPanel = trapsenderbuttonspanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The dialog is looked up at click time, so whichever dialog the panel reports at that
        // moment is closed.
        TrapSenderButtonsPanel.getTrapSenderDialogAlt().dispose();
    }
}
