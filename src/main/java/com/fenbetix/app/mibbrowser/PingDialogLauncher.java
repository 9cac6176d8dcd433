/*
 * Runnable that builds and shows a "Ping" dialog. The dialog holds a PingTracePanel, is centred on
 * the main frame, and is disposed on close. Any exception during setup is logged through Logger2.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import javax.swing.JDialog;

class PingDialogLauncher implements Runnable
{
    public void run()
    {
    try
    {
        // Whether the dialog is modal comes from MainFrame.isDialog(). When it is modal,
        // setVisible at the end blocks until the dialog is closed.
        JDialog dialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Ping"), MainFrame.isDialog());

        dialog.setContentPane(new com.fenbetix.app.mibbrowser.PingTracePanel(dialog, "Ping"));
        dialog.setSize(500, 300);
        // DISPOSE_ON_CLOSE releases the dialog when it is closed, so each run creates a new one.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The fixed 500x300 size is set before centring, so the dialog is positioned using its
        // final size.
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }
    catch (Exception ex)
    {
        Logger2.error(ex);
    }
    }
}
