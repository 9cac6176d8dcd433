/*
 * Renders table header cells as a label styled like the table's own header. On each call it copies
 * enabled state, orientation, colours and font from the table header, or from look-and-feel
 * defaults when there is no table or header. It then centres column 0 and left-aligns every other
 * column.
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
 * Header cell renderer for table objects.<br/>
 * The cells in the first column are center aligned, others are left aligned.
 */
class HeaderCellRenderer2 extends DefaultTableCellRenderer
{
  public HeaderCellRenderer2()
  {
    setHorizontalAlignment(SwingConstants.CENTER);
    setOpaque(true);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  @Override
  public void updateUI()
  {
    super.updateUI();
    // The border is set again after super.updateUI() so that a look-and-feel switch picks up the
    // new theme's header border.
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column)
  {
    // A null table, or a table with no header, falls through to the UIManager defaults in the else
    // branch.
    JTableHeader header = (table == null) ? null : table.getTableHeader();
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
    // The alignment is set on every call because this one component is reused for all columns.
    // Without the CENTER branch, column 0 would keep LEFT from the previously painted column.
    if (column != 0)
    {
      setHorizontalAlignment(SwingConstants.LEFT);
    }
    else
    {
      setHorizontalAlignment(SwingConstants.CENTER);
    }
    return this;
  }
}
