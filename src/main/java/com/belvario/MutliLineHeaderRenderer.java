package com.belvario;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A column header renderer that shows header text containing line breaks on several lines
 * ("Name\nSize" is drawn as two centred lines), with the colours, font and border of the table
 * header.
 */
class MutliLineHeaderRenderer extends DefaultTableCellRenderer
{
    MutliLineHeaderRenderer()
    {
        super();
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
        }
        setText(toLines(value == null ? "" : value.toString()));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }

    /** Text with line breaks becomes HTML with one line per break; empty lines are dropped. */
    private static String toLines(String text)
    {
        if (text.indexOf('\n') < 0) {
            return text;
        }
        StringTokenizer st = new StringTokenizer(text, "\r\n");
        StringBuffer html = new StringBuffer("<html><center>");
        while (st.hasMoreTokens()) {
            html.append(st.nextToken());
            if (st.hasMoreTokens()) {
                html.append("<br>");
            }
        }
        return html.append("</center></html>").toString();
    }
}
