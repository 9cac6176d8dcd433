/*
 * Wraps an existing table header renderer and, when it yields a JLabel, adds the sortable model's
 * header icon for that column to the label.
 */
package com.fenbetix.util;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class HeaderCellRenderer
  implements TableCellRenderer
{
  TableCellRenderer tableCellRenderer;
  final SortableTableModel model;

  public HeaderCellRenderer(SortableTableModel model, TableCellRenderer tcr)
  {
    this.model = model;
    this.tableCellRenderer = tcr;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object cellValue, boolean isSelected, boolean isFocused, int rowIndex, int colIndex)
  {
    boolean checked = MibBrowserUtil.getFlowGuards() == null;
    Component c = this.tableCellRenderer.getTableCellRendererComponent(table, cellValue, isSelected, isFocused, rowIndex, colIndex);
    if (checked) {
      if ((c instanceof JLabel)) {
        JLabel l = (JLabel)c;
        // Value 2 is SwingConstants.LEFT, which puts the text to the left of the icon.
        l.setHorizontalTextPosition(2);
        // The view index is converted because columns may be reordered in the view while the model
        // keys its icons by model column. The font size lets the icon match the text height.
        int modelIndex = table.convertColumnIndexToModel(colIndex);
        l.setIcon(this.model.getHeaderRendererIcon(modelIndex, l.getFont().getSize()));
      }
    }
    return c;
  }
}
