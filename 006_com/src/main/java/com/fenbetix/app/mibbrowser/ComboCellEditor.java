/*
 * Table cell editor that edits values through a combo box offering the given item strings.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

class ComboCellEditor extends DefaultCellEditor
{   
    
	public ComboCellEditor(String[] items)
	{
	    super(new JComboBox(items));
	}
}
