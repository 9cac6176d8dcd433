/*
 * Renders table cells as a combo box. One instance serves every cell, so each call sets the
 * selection to that cell's value and returns itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer {
	public ComboBoxCellRenderer(String[] items) {
		super(items);
		setSelectedIndex(0); // select the first item
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setSelectedItem(value);
		return this;
	}
}
