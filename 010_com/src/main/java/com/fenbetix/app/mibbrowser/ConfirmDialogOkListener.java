/*
 * Closes a confirm dialog when its OK action fires, but only if the dialog's okPressed call
 * returns true.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmDialogOkListener implements ActionListener {
    final ConfirmDialog dialog;

    ConfirmDialogOkListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        ConfirmDialog confirmDialog = this.dialog;
        // On false the dialog stays showing.
        if (confirmDialog.okPressed()) {
            confirmDialog.dispose();
        }
    }
}
