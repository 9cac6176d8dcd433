/*
 * Renders a boolean table cell as a centred checkbox whose background shows the row's trap state.
 * The colour comes from the same row's severity and cleared columns; the table's selection colours
 * replace it on selected rows.
 */
package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.ITrapConstants;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BooleanRenderer extends JCheckBox implements TableCellRenderer, Serializable {
  /**
   * The Constructor.
   *
   */
  public BooleanRenderer() {
    super();
    setHorizontalAlignment(JCheckBox.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    // Reads model values through the table in view coordinates: column 2 must hold an Integer
    // index into SEVERITY_COLORS, and column 1 must hold a Boolean cleared flag.
    int severityIndex = ((Integer) table.getValueAt(row, 2)).intValue();
    boolean cleared = ((Boolean) table.getValueAt(row, 1)).booleanValue();
    // A cleared row always uses colour 0 whatever its severity; for example, severity 3 with
    // cleared true paints SEVERITY_COLORS[0].
    if (cleared) {
      setBackground(ITrapConstants.SEVERITY_COLORS[0]);
    } else {
      setBackground(ITrapConstants.SEVERITY_COLORS[severityIndex]);
    }
    if (isSelected) {
      super.setForeground(table.getSelectionForeground());
      super.setBackground(table.getSelectionBackground());
    }
    // A null value shows as unchecked.
    setSelected((value != null && ((Boolean) value).booleanValue()));
    return this;
  }
}
