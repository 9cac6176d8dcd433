/*
 * Renders table header cells in the header's own look. Enabled state, orientation, colors and font
 * come from the table's header when there is one, and from the UIManager's TableHeader defaults
 * when there is not. The first column is centered and every other column is left-aligned.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

class HeaderCellRenderer extends DefaultTableCellRenderer
{
  public HeaderCellRenderer()
  {
    setHorizontalAlignment(SwingConstants.CENTER);
    setOpaque(true);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // Setting the border again after super.updateUI keeps the header cell border in step with the
    // current look and feel after a switch.
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
      // A null table, or a table without a header, falls through to the UIManager defaults below.
      JTableHeader header=!MainFrame.l? (table==null?null : table.getTableHeader()): table.getTableHeader();

    if(!MainFrame.l) {
        if (header != null) {
            setEnabled(header.isEnabled());
            setComponentOrientation(header.getComponentOrientation());
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        } else {
            setEnabled(true);
            setComponentOrientation(ComponentOrientation.UNKNOWN);
            setForeground(UIManager.getColor("TableHeader.foreground"));
            setBackground(UIManager.getColor("TableHeader.background"));
            setFont(UIManager.getFont("TableHeader.font"));
        }

        setValue(value);

        // One renderer component is reused for every cell, so the alignment must be set on each
        // call. For example, the column 2 header is left-aligned and the column 0 header centered.
        if (column != 0)
            setHorizontalAlignment(SwingConstants.LEFT);
        else
            setHorizontalAlignment(SwingConstants.CENTER);
    }
    return this;
  }
}
