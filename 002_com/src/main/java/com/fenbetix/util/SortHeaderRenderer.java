/*
 * Decorates another header renderer: it delegates the rendering, then, outside bypass mode, gives
 * a JLabel result a sort icon from the owning SortableTableModel, sized to the label's font and
 * drawn to the right of the text.
 */
package com.fenbetix.util;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class SortHeaderRenderer implements TableCellRenderer {
	TableCellRenderer tableCellRenderer;
	final SortableTableModel owner;

	public SortHeaderRenderer(SortableTableModel owner,
			TableCellRenderer tableCellRenderer) {
		super();
		this.owner = owner;
		this.tableCellRenderer = tableCellRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		boolean bypass = MibBrowserUtil.isBypassMode();

		Component c = tableCellRenderer.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);

		if (!bypass)

			if (c instanceof JLabel) {
				JLabel label = (JLabel) c;

				label.setHorizontalTextPosition(SwingConstants.LEFT);

				// The header passes view columns; the icon lookup gets the model index so a moved
				// column keeps its own icon.
				int modelColumn = table.convertColumnIndexToModel(column);

				label.setIcon(owner.getHeaderRendererIcon(modelColumn, label
						.getFont().getSize()));
			}

		return c;
	}

}
