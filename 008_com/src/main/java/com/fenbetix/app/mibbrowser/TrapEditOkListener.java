/*
 * Handles the trap dialog's OK action. When validateInput passes, it builds a TrapRecord from the
 * trimmed fields, with the value also normalized. It stores the record on the dialog, adds it to
 * the global config and closes the dialog. If validation fails, nothing is built and the dialog
 * stays open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapEditOkListener implements ActionListener {
    final SnmpDialog dialog;

    TrapEditOkListener(SnmpDialog snmpDialog) {
        this.dialog = snmpDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (!this.dialog.validateInput()) {
            return;
        }

        String name = this.dialog.nameField.getText().trim();
        String value = this.dialog.normalize(this.dialog.valueField.getText().trim());
        String type = this.dialog.typeBox.getSelectedItem().toString();
        String host = this.dialog.hostField.getText().trim();
        String version = this.dialog.versionBox.getSelectedItem().toString();
        String community = this.dialog.communityField.getText().trim();
        TrapRecord record = new TrapRecord(name, value, type, host, version, community, "");
        this.dialog.record = record;
        MainFrame.getConfig().addTrapRecord(record);
        this.dialog.dispose();
    }
}
