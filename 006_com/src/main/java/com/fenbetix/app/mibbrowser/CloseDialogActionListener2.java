/*
 * Action listener that disposes the CreateRowDialog it was built with, which closes it and
 * releases its window resources.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogActionListener2 implements ActionListener {
    private final CreateRowDialog dialog;

    CloseDialogActionListener2(CreateRowDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
    }
}
