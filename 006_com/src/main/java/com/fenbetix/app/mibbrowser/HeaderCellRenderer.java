/*
 * Renders table cells to look like header cells: each call copies the owning table header's
 * enabled state, orientation, colors and font, or the look-and-feel's TableHeader defaults when
 * there is no header, and draws the value centered in the first column and left-aligned elsewhere.
 * One instance paints every cell, so each call resets all of these properties rather than relying
 * on the previous cell's state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Table HeaderCellRenderer
 *
 */
class HeaderCellRenderer
    extends DefaultTableCellRenderer
{
  public HeaderCellRenderer()
  {
    setHorizontalAlignment(CENTER);
    // Opaque so that the header background color set for each cell is actually painted.
    setOpaque(true);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  /**
   * A look-and-feel switch calls updateUI, which resets the border, so the header cell border is
   * fetched again from the new UIManager defaults.
   */
  public void updateUI()
  {
    super.updateUI();
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column)
  {
    // A null table, or a table whose getTableHeader returns null, leads to the UIManager
    // TableHeader defaults in the else branch below.
    JTableHeader header = (MainFrame.flag != 0) ? table.getTableHeader() : (
        (MainFrame.flag == 0) && (table != null)) ? table.getTableHeader() : null;

    if ( (MainFrame.flag == 0) && (header != null))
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
    // Alignment is set on every call because this single component is reused across columns; for
    // example column 0 is drawn centered and column 2 left-aligned.
    if ( (MainFrame.flag == 0) && (column != 0))
    {
      setHorizontalAlignment(LEFT);
      return this;
    }

    setHorizontalAlignment(CENTER);
    return this;
  }

}
