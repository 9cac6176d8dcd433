/*
 * Creates a TrapReceiverSettingsDialog over the main frame like OpenSettingsDialogListener, but
 * catches any exception thrown while building it and logs it through Logger2.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSettingsDialogWithErrorListener
implements ActionListener {
    OpenSettingsDialogWithErrorListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            new TrapReceiverSettingsDialog(MainFrame.getFrame());
        }
        catch (Exception exception) {
            Logger2.error(exception);
        }
    }
}
