/*
 * Opens the trap sender for the monitor dialog. It builds a TrapSenderButtonsPanel and prefills it
 * with the trap data currently held in the dialog's actions.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowTrapSenderListener implements ActionListener
{
    final MonitorDialog monitorDialog;

    ShowTrapSenderListener(MonitorDialog monitordialog)
    {
        monitorDialog = monitordialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        // TrapActionListener later reaches the monitor dialog through the panel's showListener
        // field.
        TrapSenderButtonsPanel trapsenderbuttonspanel = new TrapSenderButtonsPanel(this);
        trapsenderbuttonspanel.showTrapSender(monitorDialog, true, monitorDialog._actions.getTrapData());
    }
}
