/*
 * Desktop About-menu handler that defers showing the About dialog to the Swing event thread
 * through ShowAboutDialogTask.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;

import javax.swing.SwingUtilities;

class MacAboutHandler implements AboutHandler {
    public void handleAbout(final AboutEvent event) {
        SwingUtilities.invokeLater(new ShowAboutDialogTask(this));
    }
}
