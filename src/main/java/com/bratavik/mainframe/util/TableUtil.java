package com.bratavik.mainframe.util;

import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Utility methods for JTable.
 *
 */
public final class TableUtil
{
	/**
	 * Resized the size of a column according to the content.<br/>
	 *
	 * <pre>
	 * TableUtil.packColumn(taTaskTable, 1, 4);
	 * </pre>
	 * @param table The JTable.
	 * @param col The column to adjust the width.
	 * @param margin The amount of space to pad to the left and to the right.
	 */
	public static void packColumn(JTable table, int col, int margin)
	{
		boolean stop = SwingUtil.stopLoops;
		
		// The column model must be a DefaultTableColumnModel; col is a view index into it.
		DefaultTableColumnModel colModel =
			(DefaultTableColumnModel) table.getColumnModel();
		TableColumn tmpColumn = colModel.getColumn(col);
		int maxWidth = 0;
		
		// Get header width.
		TableCellRenderer tcrHeader = tmpColumn.getHeaderRenderer();
		
		// A column without its own header renderer is measured with the table header's default
		// renderer.
		if (null == tcrHeader)
		{
			tcrHeader = table.getTableHeader().getDefaultRenderer();
		}
		
		Component headerComp =
			tcrHeader.getTableCellRendererComponent(table,
																							tmpColumn.getHeaderValue(), false, false, 0, 0);
		int cellWidth = headerComp.getPreferredSize().width;
		maxWidth = Math.max(maxWidth, cellWidth);
		
		// get visible data cell width.
		for (int r = 0 ; r < table.getRowCount() ; r++)
		{
			// Every row is measured, not only the visible ones, so the cost grows with the row
			// count.
			TableCellRenderer tcrCell = table.getCellRenderer(r, col);
			Component cellComp =
				tcrCell.getTableCellRendererComponent(table, table.getValueAt(r,col), false, false, r, col);
			cellWidth = cellComp.getPreferredSize().width;
			maxWidth = Math.max(maxWidth, cellWidth);
			
			if (stop == true)
			{
				break;
			}
			
		}
		
		// Example: header 40 px, widest cell 75 px and margin 4 give a preferred width of 83.
		tmpColumn.setPreferredWidth(maxWidth + (2 * margin));
	}
	
	/**
	 * Sorts the given table model by a given column.
	 * <br/>
	 * <pre>
	 * DefaultTableModel model = (DefaultTableModel)taTaskTable.getModel();
	 * TableUtil.sortAllRowsBy(model, col, ascending);
	 * </pre>
	 */
	public static void sortAllRowsBy(DefaultTableModel model, final int column, 
		final boolean ascending)
	{
		// The model's own row vector is sorted in place.
		Vector v = model.getDataVector();
		Collections.sort(v, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Vector row1 = (Vector) o1;
				Vector row2 = (Vector) o2;
				// Every value in the column must be non-null and Comparable with the others, else
				// compare throws.
				Object value1 = row1.elementAt(column);
				Object value2 = row2.elementAt(column);
				Comparable c1 = (Comparable) value1;
				Comparable c2 = (Comparable) value2;
		
				return ascending? c1.compareTo(c2): c2.compareTo(c1);
			}
		});
		// A structure change makes JTable rebuild its columns when autoCreateColumnsFromModel is
		// on, which drops custom widths and renderers.
		model.fireTableStructureChanged();
	}		
	
	// end TableUtil
}
