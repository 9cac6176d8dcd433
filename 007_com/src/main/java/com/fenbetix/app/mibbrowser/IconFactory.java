/*
 * Renders java.awt.Color values as a colored box icon of the configured size and other non-null
 * values as text, in both lists and tables. One default renderer of each kind is reused for every
 * cell.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders Color values as colored box icons and other values as text in lists and tables.
 */ 
public class IconFactory implements ListCellRenderer, TableCellRenderer
{
    DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
    DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

	int width;
	int height;

	public IconFactory(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * A Color clears the text and sets a ColorBoxIcon, and with controlFlag at zero it stops
	 * there; otherwise the text branch below replaces the icon with the color's string. A null
	 * value leaves the label as the default renderer set it.
	 */
	private void applyValue(JLabel label, Object value)
	{
		if(value != null && (value instanceof Color))
		{
			label.setIcon(new ColorBoxIcon(this, (Color)value, width, height, true));
			label.setText("");
			if(MainFrame.controlFlag == 0) return;
		}

		if(value != null)
		{
			label.setIcon(null);
			label.setText(value+"");
		}
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
												  boolean isSelected, boolean cellHasFocus) 
	{
		// The default renderers return themselves, so the cast holds and the same label is
		// configured and returned for every cell.
		listRenderer = (DefaultListCellRenderer)listRenderer.getListCellRendererComponent(list, value, index,
																						  isSelected, cellHasFocus);
		applyValue(listRenderer, value);
		return listRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
												   boolean hasFocus, int row, int column)
	{
		tableRenderer = (DefaultTableCellRenderer)tableRenderer.getTableCellRendererComponent(table, value,
												isSelected, hasFocus, row, column);
		applyValue(tableRenderer, value);
		return tableRenderer;
	}

}
