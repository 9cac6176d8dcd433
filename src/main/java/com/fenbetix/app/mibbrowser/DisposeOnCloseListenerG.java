/*
 * Window listener that disposes the LicenseDialog it holds once the user starts closing that
 * window.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseListenerG extends WindowAdapter
{
    DisposeOnCloseListenerG(LicenseDialog licensedialog)
    {
        dialog = licensedialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.dispose();
    }

    final LicenseDialog dialog;
}
