/*
 * Disposes the ParentFrame passed to the constructor on each action event; the event's contents
 * are not used.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeDialogListener2 implements ActionListener {
    DisposeDialogListener2(ParentFrame dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

    private final ParentFrame dialog;
}
