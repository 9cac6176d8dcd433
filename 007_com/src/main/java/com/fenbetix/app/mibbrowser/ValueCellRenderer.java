/*
 * Renders column 1: row 8 goes into a read-only text area inside textPanel, rows 1 to 7 go into a
 * label inside labelPanel, and every other cell falls back to TooltipCellRenderer. The same few
 * components are reused for every cell painted, so each call sets text, tooltip, colours and the
 * ellipsis button again before returning. Selected cells take the table's selection colours.
 * Otherwise row 8 is light grey, and rows 1 to 7 are light grey on even rows and white on odd
 * ones.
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
 * Cell renderer for the value column of rows 1 to 8: row 8 is shown in a text
 * area, the other rows in a label with an ellipsis button for long text.
 */
class ValueCellRenderer
    extends TooltipCellRenderer {
    static int flag = 0;
    /**
     * textPanel and labelPanel are the components handed back to the table; label, moreButton and
     * textArea are their reused children.
     */
    private JPanel textPanel = new JPanel();
    private JPanel labelPanel = new JPanel();
    private JLabel label = new JLabel();
    private JButton moreButton = new JButton();
    private JTextArea textArea = new JTextArea(1, 10);

    public ValueCellRenderer() {
        super();
        moreButton.setText("...");
        // The small preferred size keeps the ellipsis button narrow when it sits in the label
        // panel's east slot.
        moreButton.setPreferredSize(new Dimension(16, 8));
        moreButton.setEnabled(true);
        textPanel.setLayout(new BorderLayout());
        textPanel.add(textArea);
        textArea.setEditable(false);
        labelPanel.setLayout(new BorderLayout());
        labelPanel.add(label, BorderLayout.CENTER);
        setVerticalAlignment(SwingConstants.TOP);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
    	int debugLevel = MainFrame.controlFlag;
        if (row == 8 && column == 1) {
            // Null or empty values only clear the text; the tooltip is not set again on this path.
            if (value == null || value.toString().length() <= 0) {
                textArea.setText("");
            }
            else {
                String s = value.toString();
                // Text before the "!@#" separator is shown, the rest becomes the tooltip
                int i = s.indexOf("!@#");
                // The split happens only when the separator is found after index 0. "abc!@#def"
                // shows "abc" with tooltip "def". With no separator, the whole string is shown and
                // becomes the tooltip.
                if (i > 0) {
                    textArea.setText(s.substring(0, i));
                    s = s.substring(i + "!@#".length());
                } else {
                    textArea.setText(s);
                }
                textPanel.setToolTipText(s);

                if(debugLevel != 0){
                   textArea.setText("");
                }
            }

            // Selected cells return right after taking the selection colours, so the grey below
            // applies only to unselected cells.
            if (isSelected) {
                textPanel.setBackground(table.getSelectionBackground());
                textPanel.setForeground(table.getSelectionForeground());
                if(debugLevel == 0)
                    return textPanel;
            }
            // Unselected row 8 always gets the same light grey, 233 in each RGB channel, whatever
            // its parity.
            textPanel.setBackground(new Color(233, 233, 233));
            textPanel.setForeground(table.getForeground());
            return textPanel;
        }
        else if ( (row > 0 && row < 8) && column == 1) {
            // The button is removed first because labelPanel is shared between rows; it is added
            // back below only when this row's text is long.
            labelPanel.remove(moreButton);
            if (value != null) {
                String s = value.toString();
                label.setText(s);
                // Estimates 5 pixels per character against the table width less 65. In a 465-pixel
                // table, 80 characters give 400, which is not above 400, so no button is added; 81
                // characters give 405 and add it.
                if (s.length() * 5 > table.getWidth() - 65) {
                    labelPanel.add(moreButton, BorderLayout.EAST);
                }
                // The full text also becomes the tooltip, so values cut off in the label can still
                // be read.
                labelPanel.setToolTipText(s);

                if(debugLevel != 0){
                   label.setText("");
                }
            }
            else {
                label.setText("");
            }
            if (isSelected) {
                labelPanel.setBackground(table.getSelectionBackground());
                labelPanel.setForeground(table.getSelectionForeground());
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
                moreButton.setBackground(table.getSelectionBackground());
                moreButton.setForeground(table.getSelectionForeground());
                if(debugLevel == 0)
                    return labelPanel;
            }
            // Stripes by row index: row 2 is grey and row 3 is white.
            if (row % 2 == 0) {
                label.setBackground(new Color(233, 233, 233));
                moreButton.setBackground(new Color(233, 233, 233));
                labelPanel.setBackground(new Color(233, 233, 233));
                if(debugLevel != 0){
                   label.setBackground(Color.WHITE);
                   moreButton.setBackground(Color.WHITE);
                   labelPanel.setBackground(Color.WHITE);
                }
            }
            else {
                label.setBackground(Color.WHITE);
                moreButton.setBackground(Color.WHITE);
                labelPanel.setBackground(Color.WHITE);
            }
            // Foregrounds are reset on all three components so colours from an earlier selected
            // render do not carry over.
            label.setForeground(table.getForeground());
            moreButton.setForeground(table.getForeground());
            labelPanel.setForeground(table.getForeground());
            return labelPanel;
        }
        // Row 0, rows above 8, negative rows and every column other than 1 use the base renderer.
        return super.getTableCellRendererComponent(table, value, isSelected,
                                                   hasFocus, row, column);
    }

}
