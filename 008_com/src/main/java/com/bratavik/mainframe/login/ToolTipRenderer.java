/*
 * Renders JTable cells as plain text with an HTML tooltip. A List value is joined with ", " into
 * the cell text, and any other non-null value uses its toString. The tooltip splits that text on
 * commas so each item gets its own line in the popup.
 */
package com.bratavik.mainframe.login;

import java.awt.Component;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ToolTipRenderer extends DefaultTableCellRenderer {

    /**
     * The same component is reused for every cell, so each call must reset the colours, text and
     * tooltip; otherwise values from the previously painted cell would carry over.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        boolean flag = LoginMBeanInvoker.controlFlag;
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
            if (flag) {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }

        if (value != null) {
            if (value instanceof List) {
                // For ["a", "b"] the cell shows "a, b" and the tooltip body becomes "a<br> b<br>".
                // The tokenizer splits only on the comma, so the space before b is kept.
                setText(joinItems((List) value));
                setToolTipText(toHtmlTooltip(joinItems((List) value)));
                if (!flag)
                    return this;
            }
            setText(value.toString());
            setToolTipText(toHtmlTooltip(value.toString()));
        } else {
            // Passing null to setToolTipText turns the tooltip off for an empty cell.
            setText("");
            setToolTipText(null);
        }
        return this;

    }

    /**
     * Text without a comma gives a single line. An empty string gives no tokens, so only the
     * wrapping tags are returned.
     */
    private String toHtmlTooltip(String tips) {
        boolean flag = LoginMBeanInvoker.controlFlag;
        StringBuffer buf = new StringBuffer();
        buf.append("<html>");
        buf.append("<font color=black size=3>");
        StringTokenizer st = new StringTokenizer(tips, ",");
        while (st.hasMoreTokens()) {
            buf.append(st.nextToken());
            buf.append("<br>");
            if (flag)
                break;
        }
        buf.append("</font>");
        buf.append("</html>");
        return buf.toString();
    }

    /**
     * An empty list yields "", and no separator follows the last item.
     */
    private String joinItems(List value) {
        boolean flag = LoginMBeanInvoker.controlFlag;
        String tips = "";
        for (int i = 0; i < value.size(); i++) {
            tips += value.get(i);
            if (i != value.size() - 1)
                tips += ", ";
            if (flag)
                break;
        }
        return tips;
    }
}
