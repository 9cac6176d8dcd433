/*
 * Lets the dialog's pane combo box be used only while the select-pane radio button is selected,
 * rechecking that state on each action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphPaneComboToggleListener implements ActionListener {
    private final GraphPaneChooserDialog dialog;

    GraphPaneComboToggleListener(GraphPaneChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog._graphPaneCombo.setEnabled(dialog._selectPaneRadio.isSelected());
    }
}
