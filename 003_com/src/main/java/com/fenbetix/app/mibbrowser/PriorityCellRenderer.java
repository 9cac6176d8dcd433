/*
 * Table renderer that paints an unselected cell in model column 3 red, yellow or blue for the
 * values High, Medium and Low. Other values and selected cells keep the default rendering.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class PriorityCellRenderer extends DefaultTableCellRenderer
{
  /**
   * Calling setBackground on this renderer also stores the colour as its unselected background, so
   * a priority colour would leak into the next cell. This flag and restoreBackground undo that
   * before the next super call.
   */
  private boolean priorityPainted;
  private Color restoreBackground;

  public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (priorityPainted)
    {
      setBackground(restoreBackground);
      priorityPainted = false;
    }
    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    if (!isSelected)
    {
      // use the Priority column to determine the background color
      int col = table.convertColumnIndexToModel(column);
      if (col == 3)
      {
        Color color = priorityColor(value);
        if (color != null)
        {
          Color base = comp.getBackground();
          // Storing null when the cell had the table's own background makes the restored renderer
          // fall back to the table background.
          restoreBackground = base == null || base.equals(table.getBackground()) ? null : base;
          priorityPainted = true;
          comp.setBackground(color);
        }
      }
    }

    return comp;
  }

  static Color priorityColor(Object value)
  {
    // Matching is exact and case-sensitive, so "high" or a null value returns null.
    String pri = value == null ? "" : value.toString();

    if ("High".equals(pri))
    {
      return Color.red;
    }
    if ("Medium".equals(pri))
    {
      return Color.yellow;
    }
    if ("Low".equals(pri))
    {
      return new Color(65, 105, 225); // royal blue
    }
    return null;
  }
}
