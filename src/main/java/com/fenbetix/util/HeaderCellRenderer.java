package com.fenbetix.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Customized header renderer for sortable table. 
 * This renderer delegates the rendering to the wrapped renderer,
 * then sets the horizontal text position to LEFT, the icon position to RIGHT,
 * and set the icon to indicate current sort order.
 */ 
class HeaderCellRenderer  implements TableCellRenderer
{
	public HeaderCellRenderer(SortableTable sortableTable,TableCellRenderer headerTableRender)
	{
		this.sortableTable = sortableTable;
		this.tableCellRenderer = headerTableRender;
	}
	@Override
	public Component getTableCellRendererComponent(JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column)
	{
		// Only JLabel results get the sort icon; other components are returned as they are.
		Component component = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (component instanceof JLabel)
		{
			JLabel l = (JLabel) component;
			l.setHorizontalTextPosition(JLabel.LEFT);
			// The view may have reordered columns, so the sort state is looked up by model index.
			int modelColumn = table.convertColumnIndexToModel(column);
			
			// Sized from the header font, and set on every call so a reused label does not keep
			// another column's icon.
			Icon icon = sortableTable.getHeaderRendererIcon(modelColumn, l.getFont().getSize());
			l.setIcon(icon);
		}
		return component;
	}
	
	TableCellRenderer tableCellRenderer;
	final SortableTable sortableTable;
}
