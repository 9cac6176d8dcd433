/*
 * Window listener that stops the ResultDialog's _indicator once the window has closed; it handles
 * windowClosed, which AWT fires after the window is disposed, not the earlier close request.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops the dialog's indicator once its window has been closed.
 */
class ProgressDialogCloseAdapter extends WindowAdapter {
    final ResultDialog resultDialog;
    final SmtpSettingsPanel panel;

    ProgressDialogCloseAdapter(ResultDialog declaringClassObject,
                               SmtpSettingsPanel indicatorPane) {
        this.resultDialog = declaringClassObject;
        panel = indicatorPane;      
    }

    @Override
    public void windowClosed(WindowEvent e) {
       resultDialog._indicator.stop();
    }    
     
}
