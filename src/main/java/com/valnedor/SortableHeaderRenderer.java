/*
 * Renders table header cells using the header's foreground, background and font, the look-and-feel
 * header border, and a sort icon. A GridTable reports its sorted column and direction; that column
 * gets a direction icon and all other columns get NONSORTED. Text containing newlines is turned
 * into HTML so a header can show several lines.
 */
package com.valnedor;

import java.awt.Component;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

class SortableHeaderRenderer extends DefaultTableCellRenderer implements TableCellRenderer,
    Serializable {

    /**
     * These icons are static, so all renderers share them.
     */
    public static Icon NONSORTED = new SortIcon(0);

    public static Icon ASCENDING = new SortIcon(2);

    public static Icon DECENDING = new SortIcon(1);

    public SortableHeaderRenderer() {
        super();
        setOpaque(true);
        setHorizontalTextPosition(LEFT);
        setHorizontalAlignment(CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        // A table that is not a GridTable keeps -1, which matches no column index, so every column
        // shows NONSORTED.
        int sortColumn = -1;
        boolean isAscending = true;
        if (table instanceof GridTable) {
            GridTable st = (GridTable)table;
            sortColumn = st.getSortedColumnIndex();
            isAscending = st.isSortedColumnAscending();
        }
        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
        }
        // The icons are picked crosswise: an ascending sort shows DECENDING, and a descending one
        // shows ASCENDING.
        Icon sortIcon = isAscending ? DECENDING : ASCENDING;
        setIcon(column == sortColumn ? sortIcon : NONSORTED);
        setText(processMultiLine(value == null ? "" : value.toString()));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }

    /**
     * Only text containing \n is converted. Splitting on both \r and \n makes \r\n pairs and blank
     * lines collapse. For example, "Unit\r\nPrice" becomes "<html>Unit<br>Price".
     */
    private String processMultiLine(String str) {
        if (str.indexOf("\n") >= 0) {
            StringTokenizer st = new StringTokenizer(str, "\r\n");
            String retStr = "<html>";
            int count = st.countTokens();
            int i = 0;
            while (st.hasMoreTokens()) {
                retStr += st.nextToken();
                // No break is added after the last token.
                if (++i == count) {
                    continue;
                }
                retStr += "<br>";
            }
            return retStr;
        }
        return str;
    }
}
