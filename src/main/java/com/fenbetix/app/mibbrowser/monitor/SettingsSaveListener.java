/*
 * Checks the cleanup span and query interval typed into DefaultSettingsDialog and stores them as
 * the "cleanup" and "interval" properties through WatchItemStore.replaceProperties. Each failed
 * check shows an error and returns with the dialog still open; success shows a restart notice and
 * disposes the dialog. The checks and the save run only when MonitorItem.isEnabled() is false;
 * otherwise the action does nothing.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Save the value on the panel and show message.
 *
 */
class SettingsSaveListener implements ActionListener {

    final DefaultSettingsDialog dialog;

    SettingsSaveListener(DefaultSettingsDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        String cleanupSpanStr;
        String queryIntervalStr;
        int cleanupSpan;
        int queryInterval;
        boolean isNotEmpty;

        // Both fields are trimmed first, so whitespace-only input counts as empty and " 30 " is
        // checked and saved as "30".
        cleanupSpanStr = dialog._cleanupSpan.getText().trim();
        queryIntervalStr = dialog._queryInterval.getText().trim();
        if (!MonitorItem.isEnabled()) {

            isNotEmpty = (cleanupSpanStr.length() != 0 &&
                    queryIntervalStr.length() != 0);

            if (!isNotEmpty) {
                JOptionPane.showMessageDialog(dialog,
                        "Values cannot be empty",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Each field must parse as an int; text such as "1.5" or a number outside int range
            // gets the same message.
            try {
                cleanupSpan = Integer.parseInt(cleanupSpanStr);
                queryInterval = Integer.parseInt(queryIntervalStr);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(dialog,
                        "Value must be an integer",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Only the interval has a lower bound: 10 is accepted and 9 is not, while cleanupSpan
            // is parsed but not range-checked, so 0 or a negative value passes.
            if (queryInterval < 10) {
                JOptionPane.showMessageDialog(dialog,
                        "Interval must be greater than 10 seconds",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The trimmed strings are stored rather than the parsed ints, so "030" is saved as
            // "030".
            Properties p = new Properties();
            p.setProperty("cleanup", cleanupSpanStr);
            p.setProperty("interval", queryIntervalStr);
            WatchItemStore.replaceProperties(p);
            JOptionPane.showMessageDialog(dialog,
                    "Server needs to be restarted for settings to take effect.",
                    "Info",
                    JOptionPane.INFORMATION_MESSAGE);

            dialog.dispose();
        }
    }

}
