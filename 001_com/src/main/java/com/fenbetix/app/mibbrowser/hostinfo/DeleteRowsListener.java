/*
 * Deletes each row selected in the owning dialog's table from its data model.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRowsListener implements ActionListener {
    final SettingsDialog owner;

    DeleteRowsListener(SettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        int[] selRows = SettingsDialog.tableOf(this.owner).getSelectedRows();
        // With rows 2 and 5 selected, this deletes index 2, then index 5 - 1 = 4. It relies on
        // getSelectedRows returning indices in ascending order.
        for (int i = 0, length = selRows.length; i < length; i++) {
            // every deletion shifts the following rows up by one
            SettingsDialog.customDataModelOf(this.owner).delete(selRows[i] - i);
        }
    }
}
