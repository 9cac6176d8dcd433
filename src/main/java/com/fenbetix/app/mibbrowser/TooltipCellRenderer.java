/*
 * Renders a cell with the default renderer, then splits a value of the form text!@#tip into shown
 * text and tooltip; "up!@#link state" shows up with tooltip "link state". A value without the
 * separator becomes its own tooltip, and the exact value Descr is shown one line lower,
 * top-aligned.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Sets a tooltip for each cell in the table. 
 */
class TooltipCellRenderer extends DefaultTableCellRenderer
{
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (null != value)
        {
            String valueStr = value.toString();
            //set tooltip
            int tipIndex = valueStr.indexOf("!@#");
            // A separator at index 0 leaves the shown text empty.
            if (tipIndex >= 0)
            {
                setValue(valueStr.substring(0, tipIndex));
                valueStr = valueStr.substring(tipIndex + "!@#".length());
            }
            else if ("Descr".equals(valueStr))
            {
                setValue("<html><body><p><br>Descr");
                setVerticalAlignment(SwingConstants.TOP);
            }
            else
            {
                setVerticalAlignment(SwingConstants.CENTER);
            }
            setToolTipText(valueStr);
        }
        return this;
    }

}
