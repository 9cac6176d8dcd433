/*
 * Checks the cleanup and interval fields of a SettingsDialog, stores them as a new Properties set
 * through WatchStore.replaceProperties, tells the user the server must be restarted, and closes
 * the dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Save values from the dialog's text fields. Verify them first.
 */
class SaveSettingsListener implements ActionListener {
    final SettingsDialog dialog;

    SaveSettingsListener(SettingsDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        String cleanup = dialog.cleanupField.getText().trim();
        String interval = dialog.intervalField.getText().trim();

        // Both fields are trimmed first, so ' 30 ' is stored as '30' and a field holding only
        // spaces counts as empty.
        boolean ok = (cleanup.length() != 0) && (interval.length() != 0);

        if (!ok) {
            JOptionPane.showMessageDialog(dialog, "Values cannot be empty",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // All checks run before anything is stored, so on failure the dialog stays open and the
        // stored settings stay as they were. '3.5' or a number beyond int range fails here, while
        // '-1' passes.
        try {
            Integer.parseInt(cleanup);
            Integer.parseInt(interval);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(dialog, "Value must be an integer",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Properties newProp = new Properties();
        newProp.setProperty("cleanup", cleanup);
        newProp.setProperty("interval", interval);

        WatchStore.replaceProperties(newProp);

        JOptionPane
                .showMessageDialog(dialog,
                        "Server needs to be restarted for settings to take effect.",
                        "Info", JOptionPane.INFORMATION_MESSAGE);

        dialog.dispose();
    }
}
