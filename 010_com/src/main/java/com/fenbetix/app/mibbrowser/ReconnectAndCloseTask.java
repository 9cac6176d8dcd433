/*
 * Runnable that restarts the enterprise server session after a revocation message: it hides the
 * window, disconnects, and either shows the window again after a successful reconnect or disposes
 * it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ErrorResponse;

import javax.swing.JOptionPane;

class ReconnectAndCloseTask implements Runnable
{
    final LicenseMessageHandler handler;
    final ErrorResponse revoked;

    ReconnectAndCloseTask(LicenseMessageHandler handler, ErrorResponse revoked)
    {
        this.handler = handler;
        this.revoked = revoked;
    }

    public void run()
    {
        String[] arr = ArrayUtil.getStringArray();
        handler.applicationWindow.setVisible(false);
        handler.manager.disconnect();

        if (arr == null && handler.manager.connect())
        {
            handler.applicationWindow.setVisible(true);
        } else
        {
            // The revocation message appears only when it is non-empty and
            // wasAuthenticationCancelled reports false; the window is disposed either way.
            if (revoked != null && (arr != null || revoked.getMessage().length() > 0))
            {
                if (arr == null)
                {
                    if (!handler.manager.wasAuthenticationCancelled())
                        JOptionPane.showMessageDialog(null, revoked.getMessage(), "Sign In", 0);
                }
            }
            handler.applicationWindow.dispose();
        }
    }
}
