/*
 * Table cell renderer that hides a cell's content by showing one asterisk per character, so "abc"
 * appears as "***", while following the table's selection colours.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class MaskedCellRenderer extends JLabel
    implements TableCellRenderer {
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    char[] chars = new char[value.toString().length()];

    for (int i = 0; i < value.toString().length();
         i++) {
      chars[i] = '*';
    }
    setText(new String(chars));
    // A JLabel is transparent by default, so without this the selection or table background set
    // below would not be painted.
    setOpaque(true);
    if (isSelected) {
      setForeground(table.getSelectionForeground());
      setBackground(table.getSelectionBackground());
    }
    else {
      setForeground(table.getForeground());
      setBackground(table.getBackground());
    }

    return this;
  }

}
