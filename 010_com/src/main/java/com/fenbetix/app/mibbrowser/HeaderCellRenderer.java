/*
 * Renders table header cells so they match the table's own header, taking enablement, orientation,
 * colours and font from the JTableHeader, or from the look-and-feel TableHeader defaults when
 * there is no table or header. Column 0 is centred and every other column is left-aligned.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

class HeaderCellRenderer extends DefaultTableCellRenderer {
	public HeaderCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setOpaque(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	/**
	 * The border is read again after super.updateUI() so that it follows the current look and feel
	 * after a switch.
	 */
	public void updateUI() {
		super.updateUI();
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// A null table or a table without a header falls through to the UIManager defaults below.
		JTableHeader tableHeader = table == null ? null : table.getTableHeader();
		if (tableHeader != null) {
			setEnabled(tableHeader.isEnabled());
			setComponentOrientation(tableHeader.getComponentOrientation());
			setForeground(tableHeader.getForeground());
			setBackground(tableHeader.getBackground());
			setFont(tableHeader.getFont());
		} else {
			setEnabled(true);
			setComponentOrientation(ComponentOrientation.UNKNOWN);
			setForeground(UIManager.getColor("TableHeader.foreground"));
			setBackground(UIManager.getColor("TableHeader.background"));
			setFont(UIManager.getFont("TableHeader.font"));
		}
		setValue(value);
		// One renderer instance serves every column, so the alignment must be set on each call
		// rather than left from the previous column.
		if (column != 0) {
			setHorizontalAlignment(SwingConstants.LEFT);
		} else {
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		return this;
	}
}
