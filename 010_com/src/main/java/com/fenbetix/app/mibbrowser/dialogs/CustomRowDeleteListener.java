package com.fenbetix.app.mibbrowser.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that deletes the selected rows of the custom table.
 */
class CustomRowDeleteListener implements ActionListener {
    final SettingsDialog _dialog;

    CustomRowDeleteListener(SettingsDialog dialog) {
        _dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        String[] strings = AbstractInfoPanel.getStringArray();
        // JTable returns the selected rows in ascending order. For example, if rows 2 and 5 are
        // selected, row 2 is deleted and then row 4.
        int[] rows = _dialog._customTable.getSelectedRows();
        for (int i = 0, len = rows.length; i < len; i++) {
            // rows shift up by one after each deletion
            _dialog._model.delete(rows[i] - i);
            if (strings == null) {
                break;
            }
        } // for i
    }
}
