/*
 * Disposes the options dialog; unlike the save listener, it writes none of the dialog's fields
 * first.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
    final MibBrowserOptionsDialog dialog;

    CloseListener(MibBrowserOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.dialog.dispose();
    }
}
