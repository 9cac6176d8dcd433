/*
 * Builds a 500x300 dialog owned by the main frame, with modality taken from MainFrame.isDialog and
 * a PingTracePanel as its content, then centers and shows it. Any exception is logged through
 * Logger2 rather than thrown.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JDialog;

/** Pops up a ping dialog */
class PingDialogAction implements Runnable
{
    public void run()
    {
        try
        {
            JDialog d = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Ping"), MainFrame.isDialog());
            PingTracePanel pingPanel = new PingTracePanel(d, "Ping");
            d.setContentPane(pingPanel);
            d.setSize(500, 300); 
            d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), d);
            // If the dialog is modal, setVisible blocks here until it closes.
            d.setVisible(true);                
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
    }
} // end of PingDialogAction class.
