/*
 * Window listener that ends every ping scanner the subnet scan panel reports when the dialog is
 * being closed, and then disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class StopThreadsAndDisposeListener extends WindowAdapter
{
    StopThreadsAndDisposeListener(NetworkDiscoveryRunnable networkdiscoverytask, SubnetScanPanel subnetscanpanel,
                                  JDialog jdialog)
    {
        task = networkdiscoverytask;
        discoveryPane = subnetscanpanel;
        frame = jdialog;
    }

    /**
     * A null scanner array skips straight to disposing, and null entries within the array are
     * skipped.
     */
    public void windowClosing(WindowEvent windowevent)
    {
        String as[] = RuntimeState.getState();
        SubnetPingScanner subnetpingscanner[] = discoveryPane.getThreads();
        if (as == null)
        {
            if (subnetpingscanner != null)
            {
                int i = 0;
                do
                {
                    if (i >= subnetpingscanner.length)
                    {
                        break;
                    }
                    if (as != null)
                    {
                        return;
                    }
                    if (as == null)
                    {
                        if (subnetpingscanner[i] != null)
                        {
                            // Scanners are ended before the dialog is disposed, so no scan keeps
                            // running behind a closed window.
                            subnetpingscanner[i].end();
                        }
                    }
                    else
                    {
                        subnetpingscanner[i].end();
                    }
                    i++;
                } while (as == null);
            }
            frame.dispose();
        }
    }

    final NetworkDiscoveryRunnable task;
    final SubnetScanPanel discoveryPane;
    final JDialog frame;
}
