package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;

/**
 * Read-only cell editor for a two-column detail table. Row 8, column 1 gets a non-editable text
 * area, and rows 1 to 7 in column 1 get a label. The label gains a "..." button when the text
 * looks too wide, and the button opens a modal dialog with the full value. Every other cell falls
 * back to the table's default Object editor. Values may contain a "!@#" separator: the part before
 * it is displayed, and in the label rows the part after becomes a tooltip.
 */
class TableDetailCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    private JPanel editorPanel = new JPanel();
    private JPanel labelPanel = new JPanel();
    private JLabel label = new JLabel();
    private JButton moreButton = new JButton();
    /**
     * The last value handed to getTableCellEditorComponent, which the "..." dialog shows unsplit.
     */
    private Object value;
    /**
     * Column-0 text of the label row being edited, used as the dialog title. A null column-0 cell
     * keeps the previous title.
     */
    private String title = "";

    /**
     * What getCellEditorValue returns: the visible text only, never the part after the separator.
     */
    private String text = "";
    private JTable table;
    private JTextArea textArea = new JTextArea(1, 10);
    private Frame owner;

    public TableDetailCellEditor(JTable table, Frame owner) {
        this.owner = owner;

        this.moreButton.setText("...");
        this.moreButton.setPreferredSize(new Dimension(16, 8));
        this.moreButton.addActionListener(this);

        this.editorPanel.setLayout(new BorderLayout());
        this.editorPanel.add(this.textArea);
        this.textArea.setEditable(false);

        this.labelPanel.setLayout(new BorderLayout());
        this.labelPanel.add(this.label, "Center");

        this.table = table;
        // Gives row 8 the same height as row 1.
        this.table.setRowHeight(8, this.table.getRowHeight(1));
    }

    @Override
    public boolean isCellEditable(EventObject evt)
    {
        int x = 0; int y = 0;
        // Editing starts only on a mouse event whose point lies outside the rectangle of cell
        // (0,1). A null, keyboard or other event returns false.
        if (evt == null) {
            return false;
        }
        boolean isMouseEvent = evt instanceof MouseEvent;
        if (isMouseEvent) {
            x = ((MouseEvent)evt).getX();
            y = ((MouseEvent)evt).getY();
            return !this.table.getCellRect(0, 1, true).contains(x, y);
        }
        return isMouseEvent;
    }

    public Object getCellEditorValue() {
        return this.text;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        this.value = value;

        // Example: "abc!@#more" in row 8 shows and returns "abc"; the tail after the separator is
        // not used.
        if ((row == 8) && (column == 1)) {
            if (value == null) {
                this.textArea.setText("");
                this.text = this.textArea.getText();
                return this.editorPanel;
            }
            String tmp = value.toString();
            int idx = tmp.indexOf("!@#");
            this.textArea.setText(tmp);
            if (idx >= 0) {
                this.textArea.setText(tmp.substring(0, idx));
                String str = tmp.substring(idx + "!@#".length());
            }
            this.text = this.textArea.getText();
            return this.editorPanel;
        }

        // Row 0 and rows 9 and up take the default editor, as does row 8 outside column 1.
        if ((row <= 0) || (row >= 8))
        {
            return table.getDefaultEditor(Object.class)
                    .getTableCellEditorComponent(
                    table, value, isSelected, row, column);
        }

        if (column == 1) {
            // The button is removed first so that it appears only when the current value needs it.
            // Removing a component that isn't a child does nothing.
            this.labelPanel.remove(this.moreButton);

            if (value != null) {
                String tmp = value.toString();
                this.label.setText(tmp);
                // The width is estimated at 6 pixels per character. For example 80 characters give
                // 480, and on a 500-pixel table 480 > 435, so the button is added.
                int len = tmp.length() * 6;
                if (len > table.getWidth() - 65) {
                    this.labelPanel.add(this.moreButton, "East");
                }
                // With "abc!@#detail" the label shows "abc" and the panel tooltip is "detail".
                int idx = tmp.indexOf("!@#");
                if (idx < 0) {
                    this.editorPanel.setToolTipText(null);
                }
                else {
                    this.labelPanel.setToolTipText(tmp.substring(idx + "!@#".length()));

                    this.label.setText(tmp.substring(0, idx));
                }
            }
            else
            {
                this.label.setText("");
            }

            this.text = this.label.getText();
            if (table.getValueAt(row, 0) != null) {
                this.title = table.getValueAt(row, 0).toString();
            }

            return this.labelPanel;
        }

        return table.getDefaultEditor(Object.class)
                .getTableCellEditorComponent(
                table, value, isSelected, row, column);
    }

    public void actionPerformed(ActionEvent evt)
    {
        // The dialog is modal, so setVisible blocks until it closes, and only then is editing
        // cancelled. The button only appears for a non-null value, so value is set here.
        JDialog dialog = new JDialog(this.owner, true);

        JEditorPane editor = new JEditorPane();
        editor.setEditable(false);
        editor.setText(this.value.toString());
        editor.setCaretPosition(0);
        JScrollPane pane = new JScrollPane(editor);
        dialog.setContentPane(pane);

        dialog.setTitle(this.title);
        dialog.setSize(500, 400);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        SwingUtils.centerOnFrame(this.owner, dialog);
        dialog.setVisible(true);

        cancelCellEditing();
    }
}
