/*
 * Shows java.awt.Color values in lists and tables as colour swatches with no text, and shows any
 * other non-null value as its string. Each render call first lets a default Swing renderer set up
 * selection, focus and colours. Then initRenderer puts the icon or the text on that same label, so
 * one label of each kind is reused for every cell.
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
 * this class is used to render color in jlist or table
 */
public class ColorCellRenderer implements ListCellRenderer, TableCellRenderer {
    DefaultListCellRenderer listCellRenderer = new DefaultListCellRenderer();
    DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();

    int _width;  
    int _height;  
    public ColorCellRenderer(int width, int height) {
        _width = width;
        _height = height;
    }

    /**
     * Falls back to text when RuntimeState.getState() is non-null or the value is not a Color; a
     * null value keeps what the default renderer already set.
     */
    private void initRenderer(JLabel renderer, Object value) {
    	if (RuntimeState.getState() != null || value==null ||
    		!(value instanceof Color)) {
            if (value != null) {
                // Clearing the icon stops a swatch from an earlier Color cell from staying on the
                // reused label.
                renderer.setIcon(null);
                renderer.setText(String.valueOf(value));
            }
            return;
        }

        Color realValue = (Color) value;
		// The icon is built as selected, so ColorIcon fills the swatch instead of only outlining
		// it.
		renderer.setIcon(new ColorIcon(this, realValue, _width, _height, true));
        renderer.setText("");
    }

    public Component getListCellRendererComponent(JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
		
        listCellRenderer = (DefaultListCellRenderer) listCellRenderer.
                           getListCellRendererComponent(list,
            value,
            index,
            isSelected,
            cellHasFocus);

        initRenderer(listCellRenderer, value);

        return listCellRenderer;
    }

    // when render table
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column) {
        tableCellRenderer = (DefaultTableCellRenderer) tableCellRenderer.
                            getTableCellRendererComponent(table,
            value,
            isSelected,
            hasFocus,
            row,
            column);

        initRenderer(tableCellRenderer, value);

        return this.tableCellRenderer;
    }

}
