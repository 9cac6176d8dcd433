/*
 * Renders a trap detail table by row position. The cell at row 8, column 1 uses a read-only text
 * area. Column 1 of rows 1 to 7 uses a label panel that can show a "..." button. Every other cell
 * falls back to TooltipCellRenderer. Cell text may hold "!@#" markers: the part before a marker is
 * displayed, and text after a marker becomes the tooltip. The same component instances are reused
 * on every call, so each branch resets the text, tooltip, button and colours it uses.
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

class TrapTableCellRenderer extends TooltipCellRenderer {
    static int nosave = 0;
    private JPanel textWrapper = new JPanel();
    private JPanel labelPanel = new JPanel();
    private JLabel label = new JLabel();
    private JButton moreButton = new JButton();
    private JTextArea textArea = new JTextArea(1, 10);

    public TrapTableCellRenderer() {
        this.moreButton.setText("...");
        // The "..." button is kept at 16x8 so it fits beside the label in a single row.
        this.moreButton.setPreferredSize(new Dimension(16, 8));
        this.moreButton.setEnabled(true);
        this.textWrapper.setLayout(new BorderLayout());
        this.textWrapper.add(this.textArea);
        this.textArea.setEditable(false);
        this.labelPanel.setLayout(new BorderLayout());
        this.labelPanel.add(this.label, "Center");
        this.setVerticalAlignment(SwingConstants.TOP);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Row 8, column 1 shows multi-line text in the read-only text area. The other columns of
        // row 8 use the default renderer.
        if (row == 8 && column == 1) {
            int separatorIndex;
            if (value == null) {
                this.textArea.setText("");
            } else {
                String text = value.toString();
                if (text.length() <= 0) {
                    this.textArea.setText("");
                } else {
                    text = value.toString();
                    // "A!@#B!@#C" shows "A" with tooltip "C". "A!@#B" shows "A" with no tooltip. A
                    // marker at index 0, as in "!@#X", is not > 0, so the whole text is shown and
                    // the second search makes "X" the tooltip.
                    separatorIndex = text.indexOf("!@#");
                    if (separatorIndex > 0) {
                        this.textArea.setText(text.substring(0, separatorIndex));
                        text = text.substring(separatorIndex + "!@#".length());
                    } else {
                        this.textArea.setText(text);
                    }

                    separatorIndex = text.indexOf("!@#");
                    if (separatorIndex < 0) {
                        this.textWrapper.setToolTipText((String)null);
                    } else {
                        this.textWrapper.setToolTipText(text.substring(separatorIndex + "!@#".length()));
                    }
                }
            }

            if (isSelected) {
                this.textWrapper.setBackground(table.getSelectionBackground());
                this.textWrapper.setForeground(table.getSelectionForeground());
            } else {
                // An unselected row 8 always gets the light grey 233 background, whatever its row
                // parity.
                this.textWrapper.setBackground(new Color(233, 233, 233));
                this.textWrapper.setForeground(table.getForeground());
            }

            return this.textWrapper;
        } else if (row > 0 && row < 8) {
            if (column != 1) {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                // The panel is shared across cells, so the button is removed first and added back
                // only for text that is too long.
                this.labelPanel.remove(this.moreButton);
                if (value != null) {
                    String text = value.toString();
                    this.label.setText(text);
                    // Each character is estimated at 5 pixels against the table width less 65.
                    // With a width of 465, text over 80 characters gets the button. The length
                    // counts the whole text, including any marker and tooltip part.
                    if (text.length() * 5 > table.getWidth() - 65) {
                        this.labelPanel.add(this.moreButton, "East");
                    }

                    // "Name!@#Tip" shows "Name" with tooltip "Tip". Only the first marker splits
                    // the text.
                    int separatorIndex = text.indexOf("!@#");
                    if (separatorIndex < 0) {
                        this.labelPanel.setToolTipText((String)null);
                    } else {
                        this.labelPanel.setToolTipText(text.substring(separatorIndex + "!@#".length()));
                        this.label.setText(text.substring(0, separatorIndex));
                    }
                } else {
                    this.label.setText("");
                }

                if (isSelected) {
                    this.labelPanel.setBackground(table.getSelectionBackground());
                    this.labelPanel.setForeground(table.getSelectionForeground());
                    this.label.setBackground(table.getSelectionBackground());
                    this.label.setForeground(table.getSelectionForeground());
                    this.moreButton.setBackground(table.getSelectionBackground());
                    this.moreButton.setForeground(table.getSelectionForeground());
                    // A selected cell returns here with selection colours, so the striping below
                    // never applies to it.
                    return this.labelPanel;
                } else if (row % 2 == 0) {
                    this.label.setBackground(new Color(233, 233, 233));
                    this.moreButton.setBackground(new Color(233, 233, 233));
                    this.labelPanel.setBackground(new Color(233, 233, 233));
                } else {
                    this.label.setBackground(Color.white);
                    this.moreButton.setBackground(Color.white);
                    this.labelPanel.setBackground(Color.white);
                }

                this.label.setForeground(table.getForeground());
                this.moreButton.setForeground(table.getForeground());
                this.labelPanel.setForeground(table.getForeground());
                return this.labelPanel;
            }
        } else {
            // Row 0, rows above 8 and any negative row use the default renderer.
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
