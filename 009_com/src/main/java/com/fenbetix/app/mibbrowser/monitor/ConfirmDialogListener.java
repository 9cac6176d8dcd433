/*
 * Confirms the monitor dialog by calling MonitorDialog.ok, and disposes it only when that returns
 * true, so a false result keeps it open.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmDialogListener implements ActionListener
{
    final MonitorDialog monitorDialog;

    ConfirmDialogListener(MonitorDialog monitordialog)
    {
        monitorDialog = monitordialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (!monitorDialog.ok()) 
            return;
        else
            monitorDialog.dispose();
    }
}
