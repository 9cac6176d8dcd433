package com.bratavik.mainframe.trapreceiver;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a table cell as an opaque label showing the value's text, using the table's selection or
 * normal background.
 */
public class CenterCellRenderer extends JLabel implements TableCellRenderer, Serializable {
  /**
   * The Constructor.
   *
   */
  public CenterCellRenderer() {
    super();
    // Opacity is needed, or JLabel paints no background and the selection colour would not show.
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    if (isSelected) {
      setBackground(table.getSelectionBackground());
    } else {
      setBackground(table.getBackground());
    }
    // The value must be non-null, since toString is called on it directly.
    setText(value.toString());
    setHorizontalAlignment(LEFT);
    return this;
  }
}
