/*
 * Builds and shows the trace route window when run: a 500 by 300 dialog on the main frame holding
 * a PingTracePanel, modal as MainFrame.isDialog() says, centered, and disposed on close. Any
 * exception while building it is logged instead of reaching the caller.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import javax.swing.JDialog;

class TraceRouteDialogRunner implements Runnable
{
    public void run()
    {
        try
        {
            JDialog dlg = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString
                ("Trace Route"), MainFrame.isDialog());

            dlg.setContentPane(new PingTracePanel(dlg, "Trace Route"));
            dlg.setSize(500, 300);
            dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
            dlg.setVisible(true);
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
        }
    }

}
