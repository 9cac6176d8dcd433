/*
 * Same rule as CheckboxEnableListener: each action event enables the dialog's targetCombo while
 * existingRadio is selected and disables it otherwise.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableToggleListener implements ActionListener {
    final ChooseTypeDialog settings;

    EnableToggleListener(ChooseTypeDialog settings) {
        this.settings = settings;
    }

    public void actionPerformed(ActionEvent e) {
        settings.targetCombo.setEnabled(settings.existingRadio.isSelected());
    }
}
