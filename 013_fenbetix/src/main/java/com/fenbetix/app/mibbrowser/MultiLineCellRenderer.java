/*
 * A single renderer instance builds one text-area panel and one label panel once, then reuses them
 * for every cell it handles. Because of this reuse, each call must reset the text, tooltip, button
 * and colors before returning a panel. All other cells fall through to BaseCellRenderer. In row 8,
 * a value may carry a "!@#" separator that splits the shown text from the tooltip text.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Renders column 1 of a table: row 8 as a text area, rows 1 to 7 as a label
 * that gets a "..." button when its text is too wide.
 */
class MultiLineCellRenderer extends BaseCellRenderer
{
  private JPanel valuePanel = new JPanel();
  private JPanel labelPanel = new JPanel();

  private JLabel label = new JLabel();
  private JButton moreButton = new JButton();
  private JTextArea textArea = new JTextArea(1, 10);
  static int instanceCount = 0;
  public MultiLineCellRenderer()
  {
    moreButton.setText("...");
    // A preferred size of 16 by 8 keeps the "..." button narrow at the east edge of the label
    // panel.
    moreButton.setPreferredSize(new Dimension( 16, 8 ));
    moreButton.setEnabled(true);

    valuePanel.setLayout(new BorderLayout());
    valuePanel.add(textArea);

    textArea.setEditable(false);


    labelPanel.setLayout(new BorderLayout());
    labelPanel.add(label, BorderLayout.CENTER);

    setVerticalAlignment(TOP);
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row, int column)
  {
    if (row == 8 && column == 1)
    {
      // Null and empty values both clear the text area.
      if (value == null)
      {
        textArea.setText("");
      }
      else
      {
        String str = value.toString();
        if (str.length() <= 0)
        {
          textArea.setText("");
        }
        else
        {
          str = value.toString();
          // text before the separator is shown, the rest becomes the tooltip
          int index = str.indexOf("!@#");
          // For example, "up!@#since boot" shows "up" and sets the tooltip to "since boot". A
          // separator at index 0 is not split, so the whole string, separator included, is both
          // shown and used as the tooltip.
          if (index > 0)
          {
            textArea.setText(str.substring(0, index));
            str = str.substring(index + "!@#".length());
          }
          else
          {
            textArea.setText(str);
          }
          valuePanel.setToolTipText(str);
        }
      }

      if (isSelected)
      {
        valuePanel.setBackground(table.getSelectionBackground());
        valuePanel.setForeground(table.getSelectionForeground());
      }
      else
      {
        // When unselected, row 8 always uses light grey (233, 233, 233), unlike the alternating
        // shading of rows 1 to 7.
        valuePanel.setBackground(new Color(233, 233, 233));
        valuePanel.setForeground(table.getForeground());
      }
      return valuePanel;
    }
    // Row 0, rows 9 and above, and row 8 in columns other than 1 are all rendered by the
    // superclass.
    if ((row <= 0) || (row >= 8))
      return super.getTableCellRendererComponent(table, value, isSelected,
                                                 hasFocus, row, column);
    if (column != 1)
      return super.getTableCellRendererComponent(table, value, isSelected,
                                                 hasFocus, row, column);

    String str = null;

    {
      // The button is removed first because labelPanel is shared between cells; it is added back
      // only when this cell's text is judged too wide.
      labelPanel.remove(moreButton);
      if (value == null)
      {
        label.setText("");
      }
      else
      {
        str = value.toString();
        label.setText(str);
        // Width is estimated at 5 pixels per character against the table width minus 65. For
        // example, with a 465-pixel table the limit is 400, so text longer than 80 characters gets
        // the button.
        if( str.length()*5 > table.getWidth()-65 )  {
          labelPanel.add(moreButton, BorderLayout.EAST);
        }
        labelPanel.setToolTipText(str);
      }
    }
    if (isSelected)
    {
      labelPanel.setBackground(table.getSelectionBackground());
      labelPanel.setForeground(table.getSelectionForeground());

      label.setBackground(table.getSelectionBackground());
      label.setForeground(table.getSelectionForeground());

      moreButton.setBackground(table.getSelectionBackground());
      moreButton.setForeground(table.getSelectionForeground());
    }
    else
    {
      // Unselected rows alternate: even rows are light grey and odd rows are white, so row 2 is
      // grey and row 3 is white.
      if (row % 2 == 0)
      {
        label.setBackground(new Color(233, 233, 233));
        moreButton.setBackground(new Color(233, 233, 233));
        labelPanel.setBackground(new Color(233, 233, 233));
      }
      else
      {
        label.setBackground(Color.white);
        moreButton.setBackground(Color.white);
        labelPanel.setBackground(Color.white);
      }
      label.setForeground(table.getForeground());
      moreButton.setForeground(table.getForeground());
      labelPanel.setForeground(table.getForeground());
    }
    return labelPanel;
  }

}
