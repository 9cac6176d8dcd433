/*
 * Table renderer that splits each value at the "!@#" separator: the part before it is shown and
 * the part after it becomes the tool tip. For example, "up!@#link active" shows "up" with the tip
 * "link active". Without a separator, the whole text is the tool tip.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class TooltipCellRenderer extends DefaultTableCellRenderer
{
  public Component getTableCellRendererComponent(JTable table, Object value,
                           boolean isSelected, boolean hasFocus, int row, int column)
  {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    if (value != null)
    {
      String s = value.toString();
      // text before the separator is displayed, the rest becomes the tool tip
      int pos = s.indexOf("!@#");
      if (pos >= 0)
      {
        setValue(s.substring(0, pos));
        s = s.substring(pos + "!@#".length());
      }
      else if ("Descr".equals(s))
      {
        // A value of exactly "Descr" is shown one line lower, using an HTML line break and top
        // alignment.
        setValue("<html><body><p><br>Descr");
        setVerticalAlignment(SwingConstants.TOP);
      }
      else setVerticalAlignment(SwingConstants.CENTER);

      setToolTipText(s);
    }
    return this;
  }

}
