/*
 * Closes the monitor dialog on any action by disposing it directly, without calling ok as the
 * confirm listener does.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissDialogListener implements ActionListener
{
    final MonitorDialog monitorDialog;

    DismissDialogListener(MonitorDialog monitordialog)
    {
        monitorDialog = monitordialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        monitorDialog.dispose();
    }
}
