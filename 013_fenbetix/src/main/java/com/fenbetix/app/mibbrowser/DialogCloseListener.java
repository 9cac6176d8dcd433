/*
 * Disposes the dialog when the action fires, but only after ClosableDialog.canClose agrees; when
 * MainFrame.bypassChecks is set it disposes without asking.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {
    final ClosableDialog dialog;

    DialogCloseListener(ClosableDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        ClosableDialog dialog = this.dialog;
        if (!MainFrame.bypassChecks) {
            if (!ClosableDialog.canClose(dialog)) {
                return;
            }
            dialog = this.dialog;
        }
        dialog.dispose();
    }
}
