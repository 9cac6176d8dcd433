/*
 * Renders JTable cells by position: the cell at row 8, column 1 becomes a read-only text area
 * inside a panel, column-1 cells of rows 1 to 7 become a label with an optional "..." button, and
 * every other cell goes to the TooltipTableCellRenderer superclass. One set of components is
 * shared by all calls, so each call sets the text and colours of the components it returns before
 * handing them back.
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

class CellRenderer extends TooltipTableCellRenderer
{

    static int instanceCount = 0;
    // textPanel and textArea are used together to render the cell at row 8, column 1
    private JPanel textPanel = new JPanel();
    private JTextArea textArea = new JTextArea(1, 10);

    // cellPanel and button are used together to render the cells of column 1 in rows 1 to 7
    private JPanel cellPanel = new JPanel();
    private JButton button = new JButton();
    private JLabel label = new JLabel();

    public CellRenderer()
    {
        super();
        button.setText("...");
        button.setPreferredSize(new Dimension(16, 8));
        button.setEnabled(true);

        textPanel.setLayout(new BorderLayout());
        textPanel.add(textArea);
        textArea.setEditable(false);

        cellPanel.setLayout(new BorderLayout());
        cellPanel.add(label, BorderLayout.CENTER);
        // Called on this renderer itself, not on the label inside cellPanel.
        setVerticalAlignment(JLabel.TOP);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        if (row == 8 && column == 1)
        {
            if (value == null || value.toString().length() <= 0)
            {
                textArea.setText("");
            }
            else
            {
                // separate the tooltip and the value.
                String tooltip = value.toString();
                // Display text and tooltip may be joined by "!@#": "abc!@#more detail" shows "abc"
                // and uses "more detail" as tooltip. With no marker, or the marker at index 0, the
                // whole string is both shown and used as tooltip.
                int index = tooltip.indexOf("!@#");
                if (index > 0)
                {
                    textArea.setText(tooltip.substring(0, index));
                    tooltip = tooltip.substring(index + "!@#".length());
                }
                else
                {
                    textArea.setText(tooltip);
                }

                textPanel.setToolTipText(tooltip);
            }
            if (isSelected)
            {
                textPanel.setBackground(table.getSelectionBackground());
                textPanel.setForeground(table.getSelectionForeground());
                return textPanel;
            }
            else
            {
                // Unselected, this cell always gets the fixed light grey, whatever the row's
                // parity.
                textPanel.setBackground(new Color(233, 233, 233));
                textPanel.setForeground(table.getForeground());
                return textPanel;
            }
        }


        if (row <= 0)
        {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        // Only column 1 of rows 1 to 7 reaches the label-and-button path below; row 8 in other
        // columns and later rows use the superclass.
        if (row >= 8 || column != 1)
        {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }


        // The shared button may still be attached from the previous cell painted, so it is removed
        // first and added back only when this value needs it.
        cellPanel.remove(button);
        if (value != null)
        {
            String tip = value.toString();
            label.setText(tip);
            // Estimates 5 pixels per character against the table width less 65: for a 400-pixel
            // table the limit is 335, so 67 characters (335) gets no button and 68 characters
            // (340) does.
            if (tip.length() * 5 > table.getWidth() - 65)
            {
                cellPanel.add(button, BorderLayout.EAST);
            }
            cellPanel.setToolTipText(value.toString());
        }
        else
        {
            label.setText("");
        }


        if (isSelected)
        {
            cellPanel.setBackground(table.getSelectionBackground());
            cellPanel.setForeground(table.getSelectionForeground());

            label.setBackground(table.getSelectionBackground());
            label.setForeground(table.getSelectionForeground());
            button.setBackground(table.getSelectionBackground());
            button.setForeground(table.getSelectionForeground());
            return cellPanel;
        }
        else if (row % 2 == 0)
        {
            label.setBackground(new Color(233, 233, 233));
            button.setBackground(new Color(233, 233, 233));
            cellPanel.setBackground(new Color(233, 233, 233));
        }
        else
        {
            label.setBackground(Color.white);
            button.setBackground(Color.white);
            cellPanel.setBackground(Color.white);
        }
        label.setForeground(table.getForeground());
        button.setForeground(table.getForeground());
        cellPanel.setForeground(table.getForeground());

        return cellPanel;
    }
}
