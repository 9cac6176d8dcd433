/*
 * Renders table cells with this one combo box, reused for every cell. Each call copies the table's
 * selection or normal colours, selects the cell's value and returns itself. The constructor
 * preselects the first item, so items must not be empty.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class SelectableComboRenderer extends JComboBox implements TableCellRenderer
{
	public SelectableComboRenderer(String[] items)
	{
		super(items);
		setSelectedIndex(0);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col)
	{
		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());

		}
		else
		{
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}

		// Select the current value
		setSelectedItem(value);
		return this;
	}
}
