/*
 * Renders a table cell as plain text and gives it a tooltip that shows each comma-separated part
 * on its own line using HTML; a List value is first joined with ", ".
 */
package com.bratavik.mainframe.login;

import java.awt.Component;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>title: Multi-line Tooltips in tables by Java Swing (using HTML) </p>
 */
public class ToolTipRenderer extends DefaultTableCellRenderer {
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column) {

    // The superclass method is not called, so colors are set here for every cell; otherwise the
    // reused renderer would keep the previous cell's colors.
    if (isSelected) {
      setBackground(table.getSelectionBackground());
      setForeground(table.getSelectionForeground());
    } else {
      setBackground(table.getBackground());
      setForeground(table.getForeground());
    }

    if (value != null) {

      if (value instanceof List) {
        this.setText(joinItems( (List) value));
        setToolTipText(toHtmlTooltip(joinItems( (List) value)));
      } else {
        this.setText(value.toString());
        setToolTipText(toHtmlTooltip(value.toString()));
      }

    } else {
      // A null tooltip removes it, so empty cells show none.
      setText("");
      setToolTipText(null);
    }
    return this;
  }

  /**
   * Converts the text to html, one line per comma-separated item
   */
  private String toHtmlTooltip(String txt) {

    StringBuffer buf = new StringBuffer();

    buf.append("<html>");
    buf.append("<font color=black size=3>");

    // StringTokenizer drops empty pieces and keeps surrounding spaces, so "a, b" becomes
    // "<html><font color=black size=3>a<br> b<br></font></html>".
    StringTokenizer strTokenizer = new StringTokenizer(txt, ",");

    while (strTokenizer.hasMoreTokens()) {
      buf.append(strTokenizer.nextToken());
      buf.append("<br>");
    }

    buf.append("</font>");
    buf.append("</html>");

    return buf.toString();
  }

  private String joinItems(List items) {
    String str = "";
    // Example: [x, y, z] gives "x, y, z", and an empty list gives "".
    for (int i = 0; i < items.size(); i++) {
      str += items.get(i);
      if (i != items.size() - 1) {
        str += ", ";
      }
    }

    return str;
  }
}
