/*
 * Enables the dialog's pane combo box when the select-pane radio button is selected and disables
 * it otherwise, on each action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectPaneRadioListener implements ActionListener {
    private final GraphPaneChooserDialog dialog;

    SelectPaneRadioListener(GraphPaneChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog._graphPaneCombo.setEnabled(dialog._selectPaneRadio.isSelected());
    }
}
