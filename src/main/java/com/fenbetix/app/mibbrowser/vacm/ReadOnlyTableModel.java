package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the VACM access and view tables: rows are shown, never edited.
 */
class ReadOnlyTableModel extends DefaultTableModel {
    final VacmPanel panel;

    ReadOnlyTableModel(VacmPanel panel, Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
        this.panel = panel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
