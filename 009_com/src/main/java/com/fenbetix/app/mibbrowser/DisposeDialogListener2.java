/*
 * Disposes the group selection dialog given at construction each time the action fires, with no
 * other effect.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeDialogListener2 implements ActionListener {
    final GroupSelectDialog dialog;

    DisposeDialogListener2(GroupSelectDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
