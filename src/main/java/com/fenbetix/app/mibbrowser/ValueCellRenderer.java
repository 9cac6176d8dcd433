/*
 * Renders list items and table cells, drawing Color values as a colour swatch and other values as
 * text. Each call first lets the stock Swing renderer set up its shared label for selection, focus
 * and font, then initRenderer puts in the icon or text. One label per kind is reused for every
 * cell, so each call must overwrite whatever an earlier cell left behind.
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

/*
 * See if the value has been set to a color
 */
public class ValueCellRenderer
    implements ListCellRenderer, TableCellRenderer
{

    /**
     * w and h set the swatch size in pixels for every ColorIcon this renderer makes.
     */
    public ValueCellRenderer(int w, int h)
    {
        listCellRenderer = new DefaultListCellRenderer();
        tableCellRenderer = new DefaultTableCellRenderer();
        _width = w;
        _height = h;
    }

    private void initRenderer(JLabel renderer, Object value)
    {
        if(BuildMode.getMode() != 0 && value != null && value instanceof Color)
        {
            // The swatch is made with isSelected true, and the text is blanked so only the colour
            // shows.
            renderer.setIcon(new ColorIcon((Color)value, _width, _height, true));
            renderer.setText("");
            return;
        }
        // The icon is cleared, for null too, because the shared component may still hold a swatch
        // from an earlier cell.
        renderer.setIcon(null);
        if(value != null)
        {
            renderer.setText(String.valueOf(value));
        }
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The stock renderer returns itself, so the cast holds and the field keeps the same
        // component.
        listCellRenderer = (DefaultListCellRenderer)listCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        initRenderer(listCellRenderer, value);
        return listCellRenderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex)
    {
        tableCellRenderer = (DefaultTableCellRenderer)tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
        initRenderer(tableCellRenderer, value);
        return tableCellRenderer;
    }

    DefaultListCellRenderer listCellRenderer;
    DefaultTableCellRenderer tableCellRenderer;
    int _width;
    int _height;
}
