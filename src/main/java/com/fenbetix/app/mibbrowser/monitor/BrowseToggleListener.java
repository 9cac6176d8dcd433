/*
 * Keeps the dialog's browse button enabled exactly while the save-result checkbox is ticked,
 * re-reading the checkbox on each action.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseToggleListener implements ActionListener {
    final PollSettingsDialog dialog;

    BrowseToggleListener(PollSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog._browseBtn.setEnabled(dialog._saveResult.isSelected());

    }
}
