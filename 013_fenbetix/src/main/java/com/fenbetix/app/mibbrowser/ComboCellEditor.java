/*
 * Provides a table cell editor whose editor component is a combo box listing the given values.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

class ComboCellEditor extends DefaultCellEditor {
    public ComboCellEditor(String[] aValues) {
        super(new JComboBox(aValues));
    }
}
