package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the clone dialog window disposes it; isOk() stays false.
 */
class WindowCloseListener extends WindowAdapter {
    final CloneUserDialog dialog;

    WindowCloseListener(CloneUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.dispose();
    }
}
