/*
 * On any action, disables the shared controller's tools and then creates a DataFileLoader for that
 * controller without keeping a reference to it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchDialogListener
implements ActionListener {
    LaunchDialogListener() {
    }

    public void actionPerformed(ActionEvent actionEvent) {
        MibBrowserController.controller.setToolsEnabled(false);
        new DataFileLoader(MibBrowserController.controller);
    }
}
