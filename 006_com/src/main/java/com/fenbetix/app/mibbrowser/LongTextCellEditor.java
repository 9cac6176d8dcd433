/*
 * Cell editor for column 1 of a detail table. Row 8 shows read-only text split at a "!@#" marker,
 * with the remainder used as a tooltip. Rows 1 to 7 show a label plus a "..." button when the text
 * is too wide, and pressing the button opens a modal dialog with the full value. Every other cell
 * is handed to the table's default Object editor. getTableCellEditorComponent records the value,
 * text and title that getCellEditorValue and actionPerformed read later.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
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
import javax.swing.table.TableCellEditor;

class LongTextCellEditor extends AbstractCellEditor   
       implements    TableCellEditor, 
                     ActionListener {
    private JPanel textPanel = new JPanel();
    private JPanel cellPanel = new JPanel();
    private JLabel label = new JLabel();
    private JButton moreButton = new JButton();
    /**
     * The last value given to getTableCellEditorComponent; the "..." dialog shows its full text.
     */
    private Object value;
    /**
     * Read from column 0 of the edited row and used as the dialog's title.
     */
    private String title = "";
    /**
     * The displayed text, returned as the editor value instead of the raw value.
     */
    private String text = "";

    private JTable table;

    private JTextArea textArea = new JTextArea(1, 10);
    
    private Frame parentFrame;

    public LongTextCellEditor(JTable table, Frame frame) {
        parentFrame = frame;
        moreButton.setText("...");

        // Keeps the button small so the label keeps most of the cell's width.
        moreButton.setPreferredSize(new Dimension(16, 8));

        moreButton.addActionListener(this);
        textPanel.setLayout(new BorderLayout());
        textPanel.add(textArea);
        textArea.setEditable(false);

        cellPanel.setLayout(new BorderLayout());
        cellPanel.add(label, "Center");
        // After storing the table, the constructor gives row 8, the multi-line cell, the same
        // height as row 1.
        this.table = table;
        (this.table).setRowHeight(8, table.getRowHeight(1));
    }

    public boolean isCellEditable(EventObject evt) {
        if( (MainFrame.p == 0) ? evt == null : true )
            return false;

        // A click inside the cell at row 0, column 1 does not start editing, but a click anywhere
        // else can.
        if (evt instanceof MouseEvent) {
            int mouseX = ((MouseEvent)evt).getX();
            int mouseY = ((MouseEvent)evt).getY();
            Rectangle r = table.getCellRect(0, 1, true);

            return !(r.contains(mouseX, mouseY));
        }
        return false;
    }

    public Object getCellEditorValue() {
        return text;
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean selected,
            int nRow,
            int nCol) {
        this.value = value;
        
        boolean check = (nRow == 8) && (nCol == 1);

        if( check )
        {
            String strValue;
            int index;

            // A null value gives an empty text area. The tooltip set by an earlier call is left
            // unchanged.
            if( value == null )
            {
                textArea.setText("");

                text = textArea.getText();
                return textPanel;
            }
            
            // the text before the "!@#" marker is shown, the rest becomes the tooltip
            strValue = value.toString();            
            index = strValue.indexOf("!@#");
            
            // index > 0: a missing marker or one at position 0 shows the whole string in the
            // text area and as the tooltip. E.g. "ab!@#cd" shows "ab" with tooltip "cd".
            if( index > 0 )
            {
                textArea.setText(strValue.substring(0, index));
                strValue = strValue.substring( index + "!@#".length());
            }
            else
            {
                textArea.setText(strValue);
            }
            
            textPanel.setToolTipText(strValue);
            
            text = textArea.getText();
            return textPanel;
        }

        // Rows 1 to 7 of column 1 use the label panel.
        if( (nRow > 0) && (nRow < 8) && (nCol == 1) )
        {
            // The button is removed first so that it is never added twice and disappears when a
            // shorter value follows a long one.
            cellPanel.remove(moreButton);
            
            if( value != null )
            {
                String s = value.toString();
                label.setText(s);
                // Width is estimated at 6 pixels per character. For example, a 50-character value
                // is 300px wide, so the button appears when the table is narrower than 365px.
                int nWidth = s.length() * 6;

                if( nWidth > table.getWidth() - 65 )
                {
                    cellPanel.add(moreButton, "East");
                }
                
                cellPanel.setToolTipText(s);      
            }
            else
            {
                label.setText("");
            }            
            
            this.text = label.getText();
            
            if( table.getValueAt(nRow, 0) != null )
                this.title = table.getValueAt(nRow, 0).toString();
            
            return cellPanel;
        }

        //fill in other cell
        
        if( MibDetailPanel.cachedClass == null)
        {
            // The Object class is resolved once and cached in MibDetailPanel for later calls.
            MibDetailPanel.cachedClass = 
                MibDetailPanel.classForName("java.lang.Object");
        }
                    
        // Every other cell uses the table's default editor for Object.
        return table.getDefaultEditor((MibDetailPanel.cachedClass)).getTableCellEditorComponent(table, value,
                selected, nRow, nCol);
    }

    /**
     * Shows the full value in a modal dialog. The call blocks until the dialog closes and then
     * cancels editing, so the cell's value is left unchanged.
     */
    public void actionPerformed(ActionEvent evt) {
        JDialog desc = new JDialog(parentFrame, true);
        JEditorPane textArea = new JEditorPane();
        textArea.setEditable(false);
        textArea.setText(value.toString());
        // Scrolls the text back to the top after setText.
        textArea.setCaretPosition(0);
        desc.setContentPane(new JScrollPane(textArea));
        desc.setTitle(title);
        desc.setSize(500, 400);
        desc.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        SwingUtils.centerOnFrame(parentFrame, desc);
        desc.setVisible(true);
        cancelCellEditing();
    }
}
