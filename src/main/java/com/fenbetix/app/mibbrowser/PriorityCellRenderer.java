package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Colors the cells of model column 3 based on their severity value.
 */
class PriorityCellRenderer extends DefaultTableCellRenderer
{
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
    {
        // setBackground below stores the colour as this renderer's unselected background; clear it
        // so it does not carry over to the next cell.
        setBackground(null);
        Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Selected cells keep the selection colors and are never recolored.
        if (isSelected)
        {
            return renderer;
        }

        // The view index is converted to the model index, so the coloring follows the data even
        // after the user moves columns.
        if (table.convertColumnIndexToModel(column) == 3)
        {
            Color color = getPriorityColor(value);
            // For other values the background stays as super set it, so no color carries over from
            // a previous cell.
            if (color != null)
            {
                renderer.setBackground(color);
            }
        }

        return renderer;
    }

    static Color getPriorityColor(Object value)
    {
        // Null is treated as an empty string and gets no color. Matching is case-sensitive.
        String severity = (value == null ? "" : value.toString());

        if ("High".equals(severity))
        {
            return Color.red;
        }
        else if ("Medium".equals(severity))
        {
            return Color.yellow;
        }
        else if ("Low".equals(severity))
        {
            return new Color(65, 105, 225);
        }
        else
        {
            return null;
        }
    }
}
