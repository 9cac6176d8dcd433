/*
 * Makes the duration field editable only while the duration checkbox is ticked, re-reading the
 * checkbox on each action.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DurationToggleListener implements ActionListener {
    final PollSettingsDialog dialog;

    DurationToggleListener(PollSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog._durationField.setEditable(dialog._durationChx.isSelected());

    }
}
