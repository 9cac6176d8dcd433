/*
 * Renders table header cells with a sort arrow. For a CTable it reads the sorted column and
 * direction, puts the direction icon on that column and the neutral icon on every other column.
 * Colours and font are copied from the table header, and header text containing line feeds is
 * rendered as HTML lines.
 */
package com.belvario;

import java.awt.Component;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

class SortHeaderRenderer extends DefaultTableCellRenderer implements TableCellRenderer, Serializable
{
	public static Icon NONSORTED = new SortArrowIcon(0);
	public static Icon ASCENDING = new SortArrowIcon(2);
	public static Icon DECENDING = new SortArrowIcon(1);

	public SortHeaderRenderer()
	{
		setOpaque(true);
		setHorizontalTextPosition(SwingConstants.LEFT);
		
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		// Stays -1 for tables that are not CTables, so no column matches and every header shows
		// the neutral icon.
		int index = -1;
		boolean ascending = true;

		if( table instanceof CTable )
		{
			CTable sortTable = ((CTable)table);

			index = sortTable.getSortedColumnIndex();
			ascending = sortTable.isSortedColumnAscending();
		}

		if (table != null) 
		{
			JTableHeader header = table.getTableHeader();
			
			if (header != null) 
			{
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}

		Icon icon = ascending ? DECENDING : ASCENDING;
			  		
		setIcon(col == index ? icon : NONSORTED);

		if( value == null ) 
			value = "";
	
		String text = value.toString();
		
		text = processMultiLine(text);

		setText(text);
		
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		// The same renderer instance serves every header cell, which is why each call resets icon,
		// text, colours and border.
		return this;
	}
	
	// Multi-line header text is turned into HTML with line breaks
	private String processMultiLine(String text)
	{
		// Only a line feed triggers conversion; text with carriage returns alone is returned
		// unchanged.
		if(text.indexOf("\n") < 0)
			return text;
			
		// Empty tokens are skipped, so "A\r\n\nB" becomes "<html>A<br>B" with no blank line.
		StringTokenizer st = new StringTokenizer(text, "\r\n");
		String ret = "<html>";
		int count = st.countTokens();
		int index = 0;
		
		while( st.hasMoreTokens() )
		{
			ret += st.nextToken();
			
			if( ++index != count )
				ret += "<br>";
		}
		
		return ret;
	}
}
