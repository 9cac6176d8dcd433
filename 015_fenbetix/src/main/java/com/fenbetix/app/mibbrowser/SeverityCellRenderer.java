/*
 * Colours column 3 by its severity text: red for High, yellow for Medium, a blue for Low and white
 * for anything else.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SeverityCellRenderer extends DefaultTableCellRenderer {
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    if (column == 3) {
      // Reads the cell through the table, not the value argument, so column 3 must hold a non-null
      // value for toString.
      String severity = table.getValueAt(row, 3).toString();
      Color color = Color.WHITE;
      if ("High".equals(severity)) {
        color = Color.red;
      } else if ("Medium".equals(severity)) {
        color = Color.yellow;
      } else if ("Low".equals(severity)) {
        color = new Color(65, 105, 225);
      }
      setBackground(color);
    }
    // The parent call uses the selection colour for selected rows, so the severity colour shows
    // only on unselected ones.
    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
}
