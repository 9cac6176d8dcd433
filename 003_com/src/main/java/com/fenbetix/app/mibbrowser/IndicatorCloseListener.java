/*
 * Closes the progress dialog's indicator once the dialog window has closed. windowClosed fires
 * after the window is disposed, whereas the other listeners here act in windowClosing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IndicatorCloseListener extends WindowAdapter
{
    final SmtpSettingsPanel smtpPanel;
    final ProgressDialog progressDialog;

    IndicatorCloseListener(ProgressDialog progressDialog, SmtpSettingsPanel smtpPanel) {
        this.progressDialog = progressDialog;
        this.smtpPanel = smtpPanel;
    }


    @Override
    public void windowClosed(WindowEvent e){
        this.progressDialog._indicator.close();
    }
}
