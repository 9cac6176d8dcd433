/*
 * Action listener that schedules a TraceRouteDialogOpener with invokeLater instead of running it
 * inside the event callback.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class BrowserLaunchListener
        implements ActionListener
{
    public void actionPerformed(ActionEvent evt)
    {
        SwingUtilities.invokeLater(new TraceRouteDialogOpener());
    }
}
