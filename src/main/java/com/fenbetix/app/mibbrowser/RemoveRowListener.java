/*
 * Removes the selected row from the table's DefaultTableModel when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

import com.valnedor.GridTable;

class RemoveRowListener implements ActionListener {
    private GridTable _table;
    final SnmpSettingPanel panel;

    public RemoveRowListener(SnmpSettingPanel panel, GridTable table) {
        this.panel = panel;
        _table = table;
    }

    public void actionPerformed(ActionEvent ev) {
        int bm=BuildMode.getMode();
        DefaultTableModel model = (DefaultTableModel) _table.getModel();
        int row = _table.getSelectedRow();
        int row_count = model.getRowCount();
        // When the mode is nonzero, an empty table returns early. Otherwise row_count is reused to
        // hold the selected index, so -1, meaning no selection, skips the removal.
        if (bm != 0)
        {
            if (row_count <= 0) {
                return;
            }
            row_count = row;
        }
        if (row_count != -1) {
            model.removeRow(row);
        }
    }
}
