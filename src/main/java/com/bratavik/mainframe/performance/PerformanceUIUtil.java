package com.bratavik.mainframe.performance;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Look of the performance tables.
 */
public class PerformanceUIUtil {

	private PerformanceUIUtil() {
	}

	/** Gives the table a header of bold, centered titles whose columns cannot be reordered. */
	public static void setGraceHeader(JTable table) {
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);
		final TableCellRenderer base = header.getDefaultRenderer();
		header.setDefaultRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component c = base.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
				if (c instanceof JLabel) {
					((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
					c.setFont(c.getFont().deriveFont(Font.BOLD));
				}
				return c;
			}
		});
	}
}
