/*
 * Enables the connect dialog's option field only while its option check box is selected, and
 * checks this again on each action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckEnableListener implements ActionListener {
    final ConnectDialog dialog;

    CheckEnableListener(ConnectDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        ConnectDialog.getOptionField(this.dialog).setEnabled(ConnectDialog.getOptionCheckBox(this.dialog).isSelected());
    }
}
