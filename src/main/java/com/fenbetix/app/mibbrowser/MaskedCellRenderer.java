/*
 * Table cell renderer that hides each value behind asterisks, one per character of its toString
 * text, and returns one shared label for every cell, coloured for selection.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class MaskedCellRenderer extends JLabel implements TableCellRenderer
{
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, 
        boolean isSelected, boolean hasFocus, int row, int column) 
    {
        // For example, a value whose text is "abc" is shown as "***", and an empty string gives an
        // empty label.
        char[] chars = new char[value.toString().length()];
        for(int i = 0; i < value.toString().length(); i++)
        {
            chars[i] = '*';
        }
        this.setText(new String(chars));
        
        this.setOpaque(true); //MUST do this for background to show up.
        
        // Every cell gets this same label back, so both colours are set on each call; otherwise a
        // cell would keep the colours of the cell painted before it.
        if (isSelected) 
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            return this;
        }
        setForeground(table.getForeground());
        setBackground(table.getBackground());

        return this;
    }
}
