/*
 * Draws header cells with the table header's own colours, font, orientation and enabled state.
 * When there is no table or header, it falls back to the UIManager header defaults. The first view
 * column is centred and the rest are left-aligned.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * This class implements the table header cell renderers.
 */
class TableHeaderCellRenderer extends DefaultTableCellRenderer
{
    public TableHeaderCellRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // The border is read again from UIManager so a look-and-feel switch picks up that theme's
        // header border instead of keeping the old one.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        JTableHeader header = null;

        if (table != null)
        {
            header = table.getTableHeader();
        }

        if (header != null)
        {
            setEnabled(header.isEnabled());
            setComponentOrientation(header.getComponentOrientation());
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        else
        {
            setEnabled(true);
            setComponentOrientation(ComponentOrientation.UNKNOWN);
            setForeground(UIManager.getColor("TableHeader.foreground"));
            setBackground(UIManager.getColor("TableHeader.background"));
            setFont(UIManager.getFont("TableHeader.font"));

        }

        setValue(value);
        // column is the view index. The alignment is set on every call because this one label is
        // returned for each header cell.
        if (column == 0)
        {
            setHorizontalAlignment(SwingConstants.CENTER);
        }
        else
        {
            setHorizontalAlignment(SwingConstants.LEFT);
        }


        return this;
    }
}
