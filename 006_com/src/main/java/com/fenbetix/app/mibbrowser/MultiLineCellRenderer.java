/*
 * Renders column 1 of a table in one of three ways, chosen by row. Row 8 gets a read-only text
 * area whose text and tooltip come from splitting the value. Rows 1 to 7 get a label panel that
 * adds a "..." button when the text looks too wide. Every other cell is handed to the parent
 * renderer. The same few components are reused for every call, so each branch resets the text,
 * button and colours it shows before returning its panel.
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
import javax.swing.SwingConstants;

class MultiLineCellRenderer extends ToolTipCellRenderer   {
  static int counter;
  private JPanel valuePanel;
  private JPanel cellPanel;
  private JLabel textLabel;
  private JButton expandButton;
  private JTextArea textArea;

  public MultiLineCellRenderer() {
    valuePanel = new JPanel();
    cellPanel = new JPanel();
    textLabel = new JLabel();
    expandButton = new JButton();
    textArea = new JTextArea(1, 10);

    expandButton.setText("...");
    // Keeps the button small enough to sit at the right edge of a one-line cell.
    expandButton.setPreferredSize(new Dimension(16, 8));
    expandButton.setEnabled(true);

    valuePanel.setLayout(new BorderLayout());
    valuePanel.add(textArea);
    textArea.setEditable(false);

    cellPanel.setLayout(new BorderLayout());
    cellPanel.add(textLabel, BorderLayout.CENTER);

    setVerticalAlignment(SwingConstants.TOP);
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object obj, boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column) {
    // Row 8 of column 1 is shown in the text-area panel; null or empty values clear the area, and
    // when unselected its background is always the light gray that even rows use.
    if (row == 8 && column == 1) {
      String value = "";
      if (obj != null) {
        value = obj.toString();
        if (value.length() > 0) {
          value = obj.toString();
          // text before the separator goes into the text area, the rest into the tooltip
          int sepPos = value.indexOf("!@#");
          // Splits at the first "!@#", e.g. "abc!@#def" puts "abc" in the area and "def" in the
          // tooltip. With no separator, or one at position 0, the area shows the whole value and
          // the whole value becomes the tooltip.
          if (sepPos > 0) {
            textArea.setText(value.substring(0, sepPos));
            value = value.substring(
                sepPos + "!@#".length());
          }
          else {
            textArea.setText(value);
          }
          valuePanel.setToolTipText(value);
        }
        else {
          textArea.setText("");
        }

      }
      else {
        textArea.setText("");
      }

      if (isSelected) {
        valuePanel.setBackground(table.getSelectionBackground());
        valuePanel.setForeground(table.getSelectionForeground());
      }
      else {
        valuePanel.setBackground(new Color(233, 233, 233));
        valuePanel.setForeground(table.getForeground());
      }

      return valuePanel;
    }

    // Only rows 1 to 7 of column 1 reach the label panel below; row 0, rows from 9 on and all
    // other columns use the parent renderer.
    if (row <= 0 ||
        row >= 8 ||
        column != 1) {
      return super.getTableCellRendererComponent(table,
                                                 obj,
                                                 isSelected,
                                                 hasFocus,
                                                 row,
                                                 column);
    }

    // The panel is shared by all cells, so the button added for an earlier long value has to be
    // removed before deciding again for this one.
    cellPanel.remove(expandButton);
    if (obj != null) {
      String s = obj.toString();
      textLabel.setText(s);
      // Estimates 5 pixels per character against the table width less 65; for a table 465 pixels
      // wide, strings longer than 80 characters get the button.
      if (s.length() * 5 > table.getWidth() -
          (65)) {
        cellPanel.add(expandButton, BorderLayout.EAST);
      }
      cellPanel.setToolTipText(s);
    }
    else {
      textLabel.setText("");
    }

    if (isSelected) {
      cellPanel.setBackground(table.getSelectionBackground());
      cellPanel.setForeground(table.getSelectionForeground());
      textLabel.setBackground(table.getSelectionBackground());
      textLabel.setForeground(table.getSelectionForeground());
      expandButton.setBackground(table.getSelectionBackground());
      expandButton.setForeground(table.getSelectionForeground());
      return cellPanel;
    }
    else {
      // Unselected rows alternate colours, with even rows light gray and odd rows white, and the
      // label, button and panel are all set alike.
      if (row % 2 == 0) {
        textLabel.setBackground(new Color(233, 233, 233));
        expandButton.setBackground(new Color(233, 233, 233));
        cellPanel.setBackground(new Color(233, 233, 233));
      }
      else {
        textLabel.setBackground(Color.white);
        expandButton.setBackground(Color.white);
        cellPanel.setBackground(Color.white);
      }
      textLabel.setForeground(table.getForeground());
      expandButton.setForeground(table.getForeground());
      cellPanel.setForeground(table.getForeground());
      return cellPanel;
    }
  }
}
