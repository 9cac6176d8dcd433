/*
 * Returns a ClosableDialog to its saved content pane, to the size from
 * ClosableDialog.getOriginalSize and to its saved default button.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Restores the dialog's original content pane, size and default button.
 */
class RestoreContentPaneListener implements ActionListener {
    final ClosableDialog window;

    RestoreContentPaneListener(ClosableDialog closableDialog) {
        this.window = closableDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.window.setContentPane(this.window.originalContentPane);
        this.window.setSize(ClosableDialog.getOriginalSize());
        this.window.getRootPane().setDefaultButton(this.window.defaultButton);
        // validate lays out the swapped-in pane, and repaint then redraws it at once.
        this.window.validate();
        this.window.repaint();
    }
}
