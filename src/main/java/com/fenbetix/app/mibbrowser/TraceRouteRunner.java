/*
 * Builds and shows a Trace Route dialog over the main frame. A PingTracePanel created for "Trace
 * Route" fills a 500 by 300 dialog that is disposed on close and centered on the frame, and
 * MainFrame.isDialog() decides whether the dialog is modal. Exceptions during building are only
 * logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

class TraceRouteRunner implements Runnable
{

    public void run()
    {
        try
        {
            JDialog dlg = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Trace Route"), MainFrame.isDialog());
            PingTracePanel tracePanel = new PingTracePanel(dlg, "Trace Route");
            dlg.setContentPane(tracePanel);
            dlg.setSize(500, 300);
            dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
            // For a modal dialog, this call returns only after the dialog closes.
            dlg.setVisible(true);
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }
}
