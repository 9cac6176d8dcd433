/*
 * Save action for SettingsDialog: checks the cleanup and interval fields and, when both pass,
 * stores them through WatchStore and closes the dialog.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JOptionPane;

class SettingsSaveListener implements ActionListener {
    final SettingsDialog dialog;

    SettingsSaveListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        String cleanupVal = dialog.cleanupField.getText().trim();
        String intervalVal = dialog.intervalField.getText().trim();
        // Values are trimmed first, so a field holding only spaces counts as empty.
        if (cleanupVal.length() == 0 || intervalVal.length() == 0) {
            JOptionPane.showMessageDialog(
                    dialog,
                    "Values cannot be empty",
                    "Error", JOptionPane.ERROR_MESSAGE);

            return;
        }

        // The numbers are parsed only to validate; the trimmed text is what gets stored, and input
        // such as "3.5" or a value beyond int range fails here.
        try {
            Integer.parseInt(cleanupVal);
            Integer.parseInt(intervalVal);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                    dialog,
                    "Value must be an integer",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Properties p = new Properties();
        p.setProperty("cleanup", cleanupVal);
        p.setProperty("interval", intervalVal);
        WatchStore.save(p);
        // The dialog closes only after a save; on either error it stays open.
        dialog.dispose();
    }
}
