/*
 * Table cell editor that lets the user pick one of the given names from a combo box.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

class ComboCellEditor extends DefaultCellEditor {
	public ComboCellEditor(String[] names){
              super(new JComboBox(names));
        }
 }
