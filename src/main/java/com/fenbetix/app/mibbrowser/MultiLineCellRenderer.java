/*
 * Renders cells for a fixed layout. Row 8 of column 1 shows word-wrapped text on a gray panel.
 * Rows 1 to 7 of column 1 show a label, with a "..." button added when the text looks too wide.
 * Every other cell goes to TooltipCellRenderer. A value may carry a tooltip after a "!@#"
 * separator, which is split off before display. One set of components is reused for every cell, so
 * each call resets the text, tooltip, button and colours.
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
 * Cell renderer to show multi-line text, 
 * with tooltip.
 *
 */

//The data model can have value of the format
// Value!@#Tooltip, we want to strip out Tooltip from the Value, and use
// it as the tooltip of the cell.  This class is responsible for stripping
//out Tooltip

class MultiLineCellRenderer extends TooltipCellRenderer
{
    public MultiLineCellRenderer()
    {
        // The button is built once here and is attached to _panel2 only per cell, in the column 1
        // branch.
        _button.setText("...");
        _button.setPreferredSize(new Dimension(16, 8));
        _button.setEnabled(true);

        // Panel with a wrapping text area
        _panel.setLayout(new BorderLayout());
        _panel.add(_textArea);
        _textArea.setEditable(false);
        _textArea.setLineWrap(true);
        _textArea.setWrapStyleWord(true);

        // Panel with a label and an optional button
        _label.setMinimumSize(new Dimension(25, 40));
        _panel2.setLayout(new BorderLayout());
        _panel2.add(_label, BorderLayout.CENTER);

        this.setVerticalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
    {

        // Row 8, column 1 is rendered as wrapping text.

        if (row == 8 && column == 1)
        {
            if (value == null)
            {
                _textArea.setText(""); // show nothing!
            }
            else if (value.toString().length() <= 0)
            {
                _textArea.setText(""); // show nothing!
            }
            else
            {
                String valueAndTip = value.toString();
                // Only a separator after the first character splits the text here; a value that
                // starts with "!@#" is shown whole.
                int index = valueAndTip.indexOf("!@#");
                //remove tooltip from old value
                if (index > 0)
                {
                    _textArea.setText(valueAndTip.substring(0, index));
                    valueAndTip = valueAndTip.substring(index + "!@#".length());
                }
                else
                {
                    _textArea.setText(valueAndTip);
                }
                //set tooltip
                index = valueAndTip.indexOf("!@#");
                // When text was split off, this search runs on the part after the first separator,
                // so a tooltip comes only from text after a further one. For example, "a!@#b!@#c"
                // shows "a" with tooltip "c", while "a!@#b" clears the tooltip.
                if (index < 0)
                {
                    _panel.setToolTipText(null);
                }
                else
                {
                    String tip = valueAndTip.substring(index + "!@#".length());
                    _panel.setToolTipText(tip);
                }
            }
            if (isSelected)
            {
                _panel.setBackground(table.getSelectionBackground());
                _panel.setForeground(table.getSelectionForeground());
            }
            else
            {
                _panel.setBackground(new Color(0xe9, 0xe9, 0xe9));
                _panel.setForeground(table.getForeground());
            }
            return _panel;
        }

        // Row 0, rows past 8 and row 8 outside column 1 go to the superclass, which also splits
        // off the tooltip.
        if (row <= 0 || row >= 8) //fall back to the default renderer
        {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        else if (column == 1)
        {

            // The shared panel may still hold the button from the previous cell. Container.remove
            // does nothing if the button is absent, so it comes back only when this value
            // qualifies.
            _panel2.remove(_button);


            if (value != null)
            {
                String valueAndTip = value.toString();
                _label.setText(valueAndTip);
                int valueLength = valueAndTip.length();
                // Estimates 5 pixels per character, counted before the tooltip is removed. For
                // example, 30 characters give 150, so the button appears when the table is
                // narrower than 215 pixels.
                if (valueLength * 5 > (table.getWidth() - 65))
                {
                    _panel2.add(_button, BorderLayout.EAST);
                }
                //set tooltip text
                int index = valueAndTip.indexOf("!@#");
                if (index < 0)
                {
                    _panel2.setToolTipText(null);
                }
                else
                {
                    // The label is reset to the part before the separator, so a value that starts
                    // with it shows an empty label.
                    String tip = valueAndTip.substring(index + "!@#".length());
                    _panel2.setToolTipText(tip);
                    valueAndTip = valueAndTip.substring(0, index);
                    _label.setText(valueAndTip);
                }
            }
            else
            {
                _label.setText("");
            }
            //modify the appearance
            if (isSelected)
            {
                _panel2.setBackground(table.getSelectionBackground());
                _panel2.setForeground(table.getSelectionForeground());
                _label.setBackground(table.getSelectionBackground());
                _label.setForeground(table.getSelectionForeground());
                _button.setBackground(table.getSelectionBackground());
                _button.setForeground(table.getSelectionForeground());
            }
            else
            {
                /* alternate the color every second row */
                if (row % 2 == 0)
                {
                    _label.setBackground(new Color(0xe9, 0xe9, 0xe9));
                    _button.setBackground(new Color(0xe9, 0xe9, 0xe9));
                    _panel2.setBackground(new Color(0xe9, 0xe9, 0xe9));
                }
                else
                {
                    _label.setBackground(Color.white);
                    _button.setBackground(Color.white);
                    _panel2.setBackground(Color.white);
                }
                _label.setForeground(table.getForeground());
                _button.setForeground(table.getForeground());
                _panel2.setForeground(table.getForeground());
            }
            return _panel2;
        }
        else
        {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    private JPanel _panel = new JPanel();
    private JPanel _panel2 = new JPanel();
    private JLabel _label = new JLabel();
    private JButton _button = new JButton();
    private JTextArea _textArea = new JTextArea(1, 10);
    static int counter = 0;
}
