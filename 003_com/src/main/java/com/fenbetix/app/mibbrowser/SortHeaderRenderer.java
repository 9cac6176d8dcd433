/*
 * Header renderer that wraps another TableCellRenderer. It lets the wrapped renderer build the
 * cell, and when the result is a JLabel it centres it, puts the text left of the icon and asks
 * TrapUtils for an icon sized to the label's font.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class SortHeaderRenderer implements TableCellRenderer
{
	private TableCellRenderer tableCellRenderer;

	final TrapUtils trapUtils;
	
	public SortHeaderRenderer(TrapUtils trapUtils, TableCellRenderer tableCellRenderer)
	{
		this.trapUtils = trapUtils;
		this.tableCellRenderer = tableCellRenderer;
	}

	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus, int row, int col)
	{
		Component c = tableCellRenderer.getTableCellRendererComponent(
			table, value, isSelected, hasFocus, row, col);
		// A component that is not a label is returned unchanged, with no icon.
		if (c instanceof JLabel)
		{
			JLabel l = (JLabel)c;
			l.setHorizontalAlignment(SwingConstants.CENTER);
			l.setHorizontalTextPosition(SwingConstants.LEFT);
			// The view column is converted to its model index, so the icon follows the data column
			// after columns are dragged into a new order.
			int modelIndex = table.convertColumnIndexToModel(col);
			l.setIcon(trapUtils.getHeaderRendererIcon(modelIndex, l.getFont().getSize()));
		}
		return c;
	}
}
