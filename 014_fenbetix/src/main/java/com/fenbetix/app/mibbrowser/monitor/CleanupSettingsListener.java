/*
 * Checks the cleanup and interval values typed into the poll settings dialog. When both are
 * non-empty integers and the interval is not below 10, it stores them as the "cleanup" and
 * "interval" properties through WatchDao. It then tells the user that a server restart is needed
 * and closes the dialog. Each failed check shows an error box and returns, so the dialog stays
 * open for the user to correct the entry.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Action listener bound to one PollSettingsDialog; it reads that dialog's text fields again on
 * every click.
 */
class CleanupSettingsListener implements ActionListener {
    final PollSettingsDialog dialog;

    CleanupSettingsListener(PollSettingsDialog pollsettingsdialog) {
        dialog = pollsettingsdialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // When the shared WatchPanel.skipGuard flag is set, the emptiness and integer checks are
        // skipped and control goes straight to the interval check, which then shows its error and
        // returns.
        boolean flag = WatchPanel.skipGuard;
        String s = dialog.cleanupField.getText().trim();
        String s1 = dialog.intervalField.getText().trim();
        if (flag
                || s.length() != 0) {
            if (!flag) {
                if (s1.length() == 0) {
                    JOptionPane
                            .showMessageDialog(
                                    dialog,
                                    "Values cannot be empty",
                                    "Error", 0);
                    return;
                }
                // Both values are parsed only to test that they are integers. The trimmed strings
                // themselves are what get saved, so " 30 " is stored as "30".
                try {
                    Integer.parseInt(s);
                    Integer.parseInt(s1);
                } catch (Exception exception) {
                    JOptionPane.showMessageDialog(dialog,
                            "Value must be an integer", "Error", 0);
                    return;
                }
            }
            try {
                // The interval is parsed again because the skipGuard path reaches this point
                // without the earlier parse. An interval of 9 is rejected here and 10 passes.
                if (flag
                        || Integer.parseInt(s1) < 10) {
                    JOptionPane
                            .showMessageDialog(
                                    dialog,
                                    "Interval must be greater than 10 seconds",
                                    "Error", 0);
                    return;
                }
            } catch (Exception exception1) {
                JOptionPane.showMessageDialog(dialog,
                        "Value must be an integer", "Error", 0);
                return;
            }

            // Only the two validated strings go into a fresh Properties object, which is handed to
            // WatchDao as a whole.
            Properties temp = new Properties();
            temp.setProperty("cleanup", s);
            temp.setProperty("interval", s1);
            WatchDao.replaceProperties(temp);
            JOptionPane
                    .showMessageDialog(
                            dialog,
                            "Server needs to be restarted for settings to take effect.",
                            "Info", 1);
            // The dialog is disposed only after the save and the info box, so every error path
            // above leaves it open.
            dialog.dispose();
        } else {
            JOptionPane
                    .showMessageDialog(
                            dialog,
                            "Values cannot be empty",
                            "Error", 0);
        }
    }
}
