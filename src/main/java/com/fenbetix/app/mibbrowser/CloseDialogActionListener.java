/*
 * Disposes the variable-binding dialog given at construction when its button fires, which releases
 * its window resources.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogActionListener implements ActionListener {
    private final VariableBindingDialog dialog;

    CloseDialogActionListener(VariableBindingDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
