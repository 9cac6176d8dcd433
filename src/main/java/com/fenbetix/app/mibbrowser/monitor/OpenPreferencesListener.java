/*
 * Shows the default settings dialog centred on the main frame.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenPreferencesListener implements ActionListener {
    final WatchPanel panel;

    OpenPreferencesListener(WatchPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DefaultSettingsDialog d = new DefaultSettingsDialog(MainFrame.getFrame(), true);
        // pack runs first so the dialog has its final size when it is centred.
        d.pack();
        SwingUtils.centerOnFrame(MainFrame.getFrame(), d);
        d.setVisible(true);
    }
}
