/*
 * Renderer for a value grid that treats column 1 specially. Row 8 shows wrapping text in a
 * non-editable text area. Rows 1 to 7 show a label, with a "..." button added when the text looks
 * too wide for the table. All other cells go to TooltipCellRenderer. The same panels and
 * components are reused for every cell, so each call sets their text, button and colours again.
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

/**
 * Custom renderer of the value column in the mib grid.
 * Text following the "!@#" separator is shown as tool tip text.
 *
 */
class ValueCellRenderer extends TooltipCellRenderer
{
  static int counter = 0;
  /**
   * _panel holds the text area for row 8, and _panel2 holds the label and optional button for rows
   * 1 to 7.
   */
  private JPanel _panel = new JPanel();
  private JPanel _panel2 = new JPanel();
  private JLabel _label = new JLabel();
  private JButton _button = new JButton();
  private JTextArea _textArea = new JTextArea(1, 10);

  public ValueCellRenderer()
  {
    _button.setText("...");
    _button.setPreferredSize(new Dimension(16, 8));
    _button.setEnabled(true);
    _panel.setLayout(new BorderLayout());
    _panel.add(_textArea);
    _textArea.setEditable(false);
    _textArea.setLineWrap(true);
    _textArea.setWrapStyleWord(true);
    _label.setMinimumSize(new Dimension(25, 40));
    _panel2.setLayout(new BorderLayout());
    _panel2.add(_label, BorderLayout.CENTER);
    setVerticalAlignment(SwingConstants.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column)
  {
    if (row == 8 && column == 1)
    {
      if (value == null)
      {
        _textArea.setText("");
      }
      else
      {
        String s = value.toString();
        if (s.length() <= 0)
        {
          _textArea.setText("");
        }
        else
        {
          s = value.toString();

          // text before the first separator goes into the text area
          int pos = s.indexOf("!@#");
          // A separator at index 0 does not count, so the whole string, separator included, goes
          // into the text area.
          if (pos > 0)
          {
            _textArea.setText(s.substring(0, pos));
            s = s.substring(pos + "!@#".length());
          }
          else
          {
            _textArea.setText(s);
          }

          // a further separator marks the tool tip text
          pos = s.indexOf("!@#");
          if (pos < 0)
          {
            _panel.setToolTipText(null);
          }
          else
          {
            _panel.setToolTipText(s.substring(pos + "!@#".length()));
          }
        }
      }

      if (isSelected)
      {
        _panel.setBackground(table.getSelectionBackground());
        _panel.setForeground(table.getSelectionForeground());
      }
      else
      {
        // When unselected, row 8 is always light gray, whatever the row striping used below.
        _panel.setBackground(new Color(233, 233, 233)); // light gray
        _panel.setForeground(table.getForeground());
      }
      return _panel;
    }

    // Row 0, rows 8 and up, and every column other than 1 fall through to the separator handling
    // of TooltipCellRenderer.
    if (row <= 0 || row >= 8 || column != 1)
    {
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    // The button is removed first, so it is added at most once and disappears when the text gets
    // shorter or the table wider.
    _panel2.remove(_button);
    if (value != null)
    {
      String s = value.toString();
      _label.setText(s);
      // About 5 pixels per character is assumed, measured on the full string including any tool
      // tip part. For example, 100 characters need 500 px, so the button shows when the table is
      // narrower than 565 px.
      if (s.length() * 5 > table.getWidth() - 65)
      {
        _panel2.add(_button, BorderLayout.EAST);
      }

      int pos = s.indexOf("!@#");
      if (pos < 0)
      {
        // no tool tip text
        _panel2.setToolTipText(null);
      }
      else
      {
        _panel2.setToolTipText(s.substring(pos + "!@#".length()));
        _label.setText(s.substring(0, pos));
      }
    }
    else
    {
      _label.setText("");
    }

    if (isSelected)
    {
      _panel2.setBackground(table.getSelectionBackground());
      _panel2.setForeground(table.getSelectionForeground());
      _label.setBackground(table.getSelectionBackground());
      _label.setForeground(table.getSelectionForeground());
      _button.setBackground(table.getSelectionBackground());
      _button.setForeground(table.getSelectionForeground());
      return _panel2;
    }

    // Odd rows are white and even rows light gray, which gives rows 1 to 7 a striped look.
    if (row % 2 != 0)
    {
      _label.setBackground(Color.white);
      _button.setBackground(Color.white);
      _panel2.setBackground(Color.white);
    }
    else
    {
      _label.setBackground(new Color(233, 233, 233)); // light gray
      _button.setBackground(new Color(233, 233, 233)); // light gray
      _panel2.setBackground(new Color(233, 233, 233)); // light gray
    }

    _label.setForeground(table.getForeground());
    _button.setForeground(table.getForeground());
    _panel2.setForeground(table.getForeground());
    return _panel2;
  }
}
