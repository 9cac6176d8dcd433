/*
 * Opens a RouterSettingsDialog over the chart settings dialog and passes it the owner's _routers
 * selector, so both dialogs work on the same entries; the new dialog is packed, centered on the
 * main frame and shown.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import com.priledor.SwingUtils;

class RouterListDialogListener
    implements ActionListener
{
    final ChartSettingsDialog owner;

    RouterListDialogListener(ChartSettingsDialog chartsettingsdialog)
    {
        owner = chartsettingsdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        JDialog dlg = new RouterSettingsDialog(owner, owner._routers);
        dlg.pack();
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
        dlg.setVisible(true);
    }
}
