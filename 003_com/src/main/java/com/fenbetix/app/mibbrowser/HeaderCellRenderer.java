/*
 * Each render copies colours, font, orientation and enabled state from the table's own header, and
 * falls back to the UIManager "TableHeader" defaults when there is no table or header. Column 0 is
 * centred and every other column is left-aligned.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Cell renderer that gives table cells the look of the table header.
 *
 */
class HeaderCellRenderer extends DefaultTableCellRenderer
{
  public HeaderCellRenderer()
  {
    setHorizontalAlignment(SwingConstants.CENTER);
    setOpaque(true);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  public void updateUI()
  {
    super.updateUI();
    // The header border is fetched again after a look-and-feel change, so it matches the new
    // style.
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column)
  {
    // A null table, or a table whose header is null, takes the UIManager defaults in the else
    // branch.
    JTableHeader header = table == null ? null : table.getTableHeader();
    if (header != null)
    {
      setEnabled(header.isEnabled());
      setComponentOrientation(header.getComponentOrientation());
      setForeground(header.getForeground());
      setBackground(header.getBackground());
      setFont(header.getFont());
    }
    else
    {
      setEnabled(true);
      setComponentOrientation(ComponentOrientation.UNKNOWN);
      setForeground(UIManager.getColor("TableHeader.foreground"));
      setBackground(UIManager.getColor("TableHeader.background"));
      setFont(UIManager.getFont("TableHeader.font"));
    }

    setValue(value);

    // Alignment is set on every call because one renderer instance paints all cells and would
    // otherwise keep the previous cell's setting. The index checked is the view column.
    if (column != 0)
    {
      setHorizontalAlignment(SwingConstants.LEFT);
    }
    else setHorizontalAlignment(SwingConstants.CENTER);

    return this;
  }
}
