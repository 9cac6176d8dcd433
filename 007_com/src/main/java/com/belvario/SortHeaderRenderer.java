/*
 * Renders table column headers with the table header's colors, font and border, adds a sort arrow
 * icon, and turns multi-line titles into HTML. For an ExtendedTable, the column matching
 * getSortColumn gets the ascending or descending arrow, and every other column gets the neutral
 * icon. Other tables show the neutral icon on all columns, since the sort column stays -1. One
 * renderer instance is reconfigured and returned for each header cell.
 */
package com.belvario;

import java.awt.Component;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

class SortHeaderRenderer extends DefaultTableCellRenderer
implements TableCellRenderer, Serializable
{
  /**
   * Static, so every renderer shares the same three icons.
   */
  public static Icon neutralIcon = new ArrowIcon(0);
  public static Icon descendingIcon = new ArrowIcon(2);
  public static Icon ascendingIcon = new ArrowIcon(1);

  public SortHeaderRenderer() {
    super();
    setOpaque(true);
    setHorizontalTextPosition(SwingConstants.LEFT);
    setHorizontalAlignment(SwingConstants.CENTER);
  }
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    int selectedColumn = -1; boolean ascending=true; 
    if(table instanceof ExtendedTable) {
      selectedColumn = ((ExtendedTable)table).getSortColumn();
      // The arrow direction comes from isSortable(); it stays true for tables that are not an
      // ExtendedTable.
      ascending = ((ExtendedTable)table).isSortable();
    }
    if (table != null) {
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
      }
    }

    Icon icon = (ascending) ? ascendingIcon : descendingIcon;

    setIcon((column == selectedColumn) ? icon : neutralIcon);

    if (value == null)
      value = "";

    setText(wrapMultiline(value.toString()));
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));

    return this;
  }

  private String wrapMultiline(String text) {
    // Text with no line feed passes through unchanged, even if it holds a carriage return.
    if(text.indexOf("\n")<0) return text;
    // Both \r and \n are delimiters and a run of them counts as one break, so blank lines vanish:
    // "Name\r\n\nAge" becomes "<html>Name<br>Age".
    StringTokenizer lines = new StringTokenizer(text, "\r\n");
    int tokenCount = lines.countTokens();
    int i = 0;
    String rc = "<html>";
    while(lines.hasMoreTokens()) {
      rc+=lines.nextToken();
      // Counting tokens up front lets the loop skip the <br> after the last line.
      if(++i==tokenCount) continue;
      rc +="<br>";
    }
    return rc;
  }

}
