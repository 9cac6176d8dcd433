/*
 * Window listener that stops the TestMailDialog's indicator once the dialog has been closed. It
 * uses windowClosed rather than windowClosing, so it runs after the window is disposed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IndicatorStopOnClosedListener extends WindowAdapter
{
    IndicatorStopOnClosedListener(TestMailDialog testmaildialog, SmtpSettingsPanel smtpsettingspanel)
    {
        dialog = testmaildialog;
        panel = smtpsettingspanel;
    }

    public void windowClosed(WindowEvent windowevent)
    {
        dialog._indicator.stop();
    }

    final TestMailDialog dialog;
    final SmtpSettingsPanel panel;
}
