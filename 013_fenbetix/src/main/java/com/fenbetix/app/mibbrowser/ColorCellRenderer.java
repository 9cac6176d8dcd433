/*
 * Renders Color values as swatch icons in both lists and tables. The stock Swing renderers set
 * colours, font and border first, and only the icon and text are changed afterwards. Any other
 * non-null value is shown as its string form.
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

public class ColorCellRenderer
 implements ListCellRenderer, TableCellRenderer
{
	DefaultListCellRenderer listRenderer;
	DefaultTableCellRenderer tableRenderer;
	/**
	 * Swatch size in pixels, given to every ColorIcon this renderer creates.
	 */
	int swatchWidth;
	int swatchHeight;

	public ColorCellRenderer(int nWidth, int nHeight)
    {
		listRenderer = new DefaultListCellRenderer();
		tableRenderer = new DefaultTableCellRenderer();
		swatchWidth = nWidth;
		swatchHeight = nHeight;
	}

	/**
	 * A Color gets a ColorIcon of the swatch size and empty text. Any other non-null value clears
	 * the icon and shows String.valueOf. A null value keeps whatever the default renderer has
	 * already set.
	 */
	private void configureLabel(JLabel label, Object obj)
	{
		if(obj != null && (obj instanceof Color))
		{
			label.setIcon(new ColorIcon(this, (Color)obj, swatchWidth, swatchHeight, true));
			label.setText("");
		} else
		{
			if(obj != null)
			{
				label.setIcon(null);
				label.setText(String.valueOf(obj));
			}
		}
	}

	public Component getListCellRendererComponent(JList list, Object obj, int i, boolean flag, boolean flag1)
	{
		// The default renderer returns itself, so this keeps the same label, which configureLabel
		// then adjusts before it is returned.
		listRenderer = (DefaultListCellRenderer)listRenderer.getListCellRendererComponent(list, obj, i, flag, flag1);
		configureLabel(listRenderer, obj);
		return listRenderer;
	}

	public Component getTableCellRendererComponent(JTable table, Object obj, boolean flag, boolean flag1, int i, int j)
	{
		tableRenderer = (DefaultTableCellRenderer)tableRenderer.getTableCellRendererComponent(table, obj, flag, flag1, i, j);
		configureLabel(tableRenderer, obj);
		return tableRenderer;
	}
}
