package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer that gives table cells the look of the table header.
 *
 */
class HeaderCellRenderer extends DefaultTableCellRenderer
{
  /** with the trap table: the wrapped header renderer and the model giving the sort icon */
  private TableCellRenderer tableCellRenderer;
  TrapTableModel tableModel;

  /**
   * Wraps another header renderer, centring the label and placing the trap model's sort icon
   * left of the text.
   */
  public HeaderCellRenderer(TrapTableModel tableModel, TableCellRenderer tableCellRenderer)
  {
    this.tableModel = tableModel;
    this.tableCellRenderer = tableCellRenderer;
  }

  public HeaderCellRenderer()
  {
    setHorizontalAlignment(SwingConstants.CENTER);
    setOpaque(true);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  public void updateUI()
  {
    super.updateUI();
    // updateUI runs when the look and feel changes, so the header border is fetched again here to
    // follow the new look.
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column)
  {
    if (tableCellRenderer != null)
    {
      Component comp = tableCellRenderer.getTableCellRendererComponent(
          table, value, isSelected, hasFocus, row, column);
      if (comp instanceof JLabel)
      {
        JLabel label = (JLabel)comp;
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        // The icon is looked up by model column so it stays correct after columns are
        // reordered. The font size sizes the arrow to the text.
        int modelCol = table.convertColumnIndexToModel(column);
        label.setIcon(tableModel.getHeaderRendererIcon(modelCol, label.getFont().getSize()));
      }
      return comp;
    }
    // A table without a header, or a null table, falls back to the look-and-feel header defaults
    // below.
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

    // One renderer instance paints every cell, so alignment is set on each call: column 0
    // centered, all others left-aligned.
    if (column != 0)
    {
      setHorizontalAlignment(SwingConstants.LEFT);
    }
    else setHorizontalAlignment(SwingConstants.CENTER);

    return this;
  }
}
