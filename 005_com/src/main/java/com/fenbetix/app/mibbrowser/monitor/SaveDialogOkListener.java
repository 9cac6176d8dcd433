/*
 * Handles OK in WatchPollDialog. When the export check box is ticked, it requires a non-blank save
 * directory before going on. In either case it passes the interval field's raw text to
 * setPollInterval and then disposes the dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveDialogOkListener implements ActionListener {
    final WatchPollDialog dialog;

    SaveDialogOkListener(WatchPollDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (WatchPollDialog.getExportCheckBox(this.dialog).isSelected()) {
            String dirPath = this.dialog.getResultSaveDirectoryPath().trim();
            if (dirPath.length() == 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "A directory must be specified.", "Error", 0);
                // Returning here skips dispose, so the dialog stays open and the directory can be
                // entered.
                return;
            }

            WatchPollDialog.setPollInterval(this.dialog, WatchPollDialog.getIntervalField(this.dialog).getText());
        } else {
            WatchPollDialog.setPollInterval(this.dialog, WatchPollDialog.getIntervalField(this.dialog).getText());
        }

        this.dialog.dispose();
    }
}
