/*
 * Validates and stores the poll settings when the dialog's apply action fires. If result saving is
 * ticked and the directory path is blank, an error is shown. Otherwise the interval, duration,
 * path, duration checkbox and export choice are copied into static fields of PollSettingsDialog,
 * which outlive the disposed dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ApplySettingsListener implements ActionListener {
    final PollSettingsDialog dialog;

    ApplySettingsListener(PollSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        boolean enabled = MonitorItem.isEnabled();
        boolean export = dialog._saveResult.isSelected();
        
        // With the MonitorItem flag set, validation and copying are skipped, and only the export
        // checkbox state is stored before the dialog closes.
        if (!enabled) {
            if (export) {
                String directory = dialog.getResultSaveDirectoryPath().trim();
                
                if (enabled) {
                    export = directory.length() != 0;
                    PollSettingsDialog._prevExport = export;
                    dialog.dispose();
                    return;
                } else if (directory.length() == 0) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "A directory must be specified.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
    
            // The interval is kept both on the dialog instance and in the static _prevInterval;
            // the other values go only to static fields.
            dialog._poolInterval = dialog._pollIntervalField.getText();
            PollSettingsDialog._prevInterval = dialog._poolInterval;
            PollSettingsDialog._prevDuration = dialog._durationField.getText();
            PollSettingsDialog._prevPath = dialog._saveResultDirectoryPathField.getText();
            PollSettingsDialog._prevDurationEnabled = dialog._durationChx.isSelected();
            export = dialog._saveResult.isSelected();
        }
        
        PollSettingsDialog._prevExport = export;
        dialog.dispose();
    }
}
