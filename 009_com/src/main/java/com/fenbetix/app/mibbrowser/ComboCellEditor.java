package com.fenbetix.app.mibbrowser;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

class ComboCellEditor extends DefaultCellEditor
{
	/**
	 * Constructs a ComboCellEditor instance using JComboBox.
	 * 
	 * @param items the items displayed in combo box
	 */
    public ComboCellEditor(String[] items)
    {
        // Editing offers only the given items, and the array is passed straight to the combo box.
        super(new JComboBox(items));
    }
}
