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
 * The ColorAwareCellRenderer is a Swing default cell renderer with
 * knowledge of the Color class: whenever an object of class
 * java.awt.Color is passed to either renderer, a corresponding
 * icon is shown instead, with no text drawn next to it.
 */
public class ColorAwareCellRenderer
implements ListCellRenderer, TableCellRenderer {
    /**
     * One renderer of each kind is reused for every cell. The icon size is fixed at construction.
     */
    DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
    DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();
    int iconWidth, iconHeight;

    /**
     * Constructor. Requires the width and height of the icon representing
     * a colour.
     */
    public ColorAwareCellRenderer(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    // private implementation: handle a value to be rendered
    // can either be a Color or any other object
    private void applyValue(JLabel label, Object value) {
    boolean l = MainFrame.l;
	// A Color value is shown as an icon of the fixed size, with its text cleared.
	if(!l && (value != null) && (value instanceof Color)) {
	    label.setIcon(
	        new ColorIcon((Color)value, iconWidth, iconHeight, true));
	    label.setText("");
	    return;
	}
	// Any other value clears the icon; a non-null one shows String.valueOf(value), and null keeps
	// the delegate's empty text.
	label.setIcon(null);
	if(value != null) {
	    label.setText(String.valueOf(value));
	}
    }
    

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The cast holds because the default renderers return themselves.
        listRenderer =
            (DefaultListCellRenderer)listRenderer
                .getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
        applyValue(listRenderer, value);
        return listRenderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        tableRenderer =
            (DefaultTableCellRenderer)tableRenderer
                .getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
        applyValue(tableRenderer, value);
        return tableRenderer;
    }
}
