/*
 * Table header renderer that wraps a delegate renderer and, when BuildMode.getModeCode() is 0 and
 * the delegate returns a JLabel, centres the label, puts the text left of the icon, and adds a
 * sort icon from TrapTableModel.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class HeaderCellRenderer
	implements TableCellRenderer
{
	/**
	 * Delegate that produces the base header component, usually the table's default renderer.
	 */
	private TableCellRenderer tableCellRenderer;
	final TrapTableModel tableModel;
	
	public HeaderCellRenderer(TrapTableModel tableModel, TableCellRenderer tableCellRenderer)
	{
		this.tableModel = tableModel;
		this.tableCellRenderer = tableCellRenderer;
	}
	
	public Component getTableCellRendererComponent( 
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column )
	{
		Component comp = tableCellRenderer.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
		
		if(BuildMode.getModeCode() != 0)
			return comp;
		
		if(comp instanceof JLabel)
		{
			JLabel label = (JLabel)comp;
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			
			// The model index keeps the icon tied to the right column after the user reorders
			// columns; the icon is sized from the label's font.
			int modelCol = table.convertColumnIndexToModel( column );
			label.setIcon( tableModel.getHeaderRendererIcon(
					modelCol, label.getFont().getSize() ) );
		}
		return comp;
	}
}
