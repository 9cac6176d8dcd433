/*
 * Draws table cells so they look like header cells: colours, font, orientation and enabled state
 * come from the table's header, or from the look-and-feel's TableHeader defaults when there is
 * none. Column 0 is centred and every other column is left-aligned.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

class HeaderCellRenderer extends DefaultTableCellRenderer
{
 public HeaderCellRenderer()
 {
  // 0 is SwingConstants.CENTER.
  setHorizontalAlignment(0);
  setOpaque(true);
  setBorder(UIManager.getBorder("TableHeader.cellBorder"));
 }

 public void updateUI()
 {
  super.updateUI();
  // super.updateUI resets the border, so it is set again here; without this a look-and-feel switch
  // would drop the header border.
  setBorder(UIManager.getBorder("TableHeader.cellBorder"));
 }

 /**
  * With MainFrame.flowFlag false, a null table is allowed and gets the UIManager defaults.
  * Alignment is stored on this single shared renderer, so each call must set it again: column 0
  * resets it to centre, and other columns set it to left.
  */
 public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
 {
  int flow = MainFrame.flowFlag ? 1 : 0;
  JTable source = table;
  JTableHeader header = null;
  if (flow == 0)
  {
   if (source == null)
    header = null;
   else
   {
    source = table;
    header = source.getTableHeader();
   }
  } else
  {
   header = source.getTableHeader();
  }
  JTableHeader tableHeader = header;
  styled: {
   if (flow == 0)
   {
    if (tableHeader != null)
    {
     setEnabled(tableHeader.isEnabled());
     setComponentOrientation(tableHeader.getComponentOrientation());
     setForeground(tableHeader.getForeground());
     setBackground(tableHeader.getBackground());
     setFont(tableHeader.getFont());
     break styled;
    }
    setEnabled(true);
    setComponentOrientation(ComponentOrientation.UNKNOWN);
    setForeground(UIManager.getColor("TableHeader.foreground"));
    setBackground(UIManager.getColor("TableHeader.background"));
   }
   // Reached only when there is no header (the header branch breaks out before this), so the font
   // comes from the look-and-feel.
   setFont(UIManager.getFont("TableHeader.font"));
  }
  HeaderCellRenderer renderer = this;
  if (flow == 0)
  {
   renderer.setValue(value);
   // columns after the first are left-aligned
   if (column != 0)
   {
    // 2 is SwingConstants.LEFT.
    setHorizontalAlignment(2);
    if (flow == 0)
     return this;
   }
   renderer = this;
  }
  renderer.setHorizontalAlignment(0);
  return this;
 }
}
