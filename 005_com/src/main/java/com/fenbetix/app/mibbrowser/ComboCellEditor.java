/*
 * A table cell editor that lets the user pick the cell value from a drop-down list built from the
 * given strings.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

class ComboCellEditor extends DefaultCellEditor {
    public ComboCellEditor(final String[] comboBoxModel) {
        super(new JComboBox(comboBoxModel));
    }
}
