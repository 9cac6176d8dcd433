/*
 * Edits the value column of a details table. Row 8 of column 1 shows a read-only text area, and
 * rows 1 to 7 of column 1 show a label that gains a "..." button when the text looks too wide. Any
 * other cell falls back on the table's default Object editor. getTableCellEditorComponent fills
 * the cellValue, dialogTitle and currentValue fields, which actionPerformed and getCellEditorValue
 * then read.
 */
package com.fenbetix.app.mibbrowser;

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

/**
 * Define a JTable cell editor for editing value cell.
 */
class ValueCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener {
    
    private JPanel multiLinePanel = new JPanel();
    private JPanel labelPanel = new JPanel();
    private JLabel label = new JLabel();
    private JButton moreButton = new JButton();
    
    private Object cellValue;
    private String dialogTitle = "";//cell name
    private String currentValue = "";
    private JTable table;
    private JTextArea textArea = new JTextArea(1,10);  

    private Frame owner;
    
    
    public ValueCellEditor(JTable table, Frame owner) {
        this.owner = owner;
        this.moreButton.setText("...") ;
        this.moreButton.setPreferredSize(new Dimension(16,8));
        this.moreButton.addActionListener(this);
        this.multiLinePanel.setLayout(new BorderLayout());
        this.multiLinePanel.add(this.textArea);        
        textArea.setEditable(false);
        this.labelPanel.setLayout(new BorderLayout());
        this.labelPanel.add(label, BorderLayout.CENTER);
	    this.table = table;
	    // Gives row 8, the multi-line row, the same height as row 1.
	    this.table.setRowHeight(8,this.table.getRowHeight(1));
    }
    
    /**
     * Only mouse events start editing, and a click inside the rectangle of cell (0,1) is refused;
     * null and every other kind of event give false.
     */
    public boolean isCellEditable(EventObject anEvent) {
        if ( anEvent == null )
            return false;

        if ( anEvent instanceof MouseEvent ) {
            int clickaway_x = ( (MouseEvent)anEvent ).getX();
            int clickaway_y = ( (MouseEvent)anEvent ).getY();
            
            Rectangle r = table.getCellRect(0, 1, true);
            if (r.contains(clickaway_x, clickaway_y)) {
                return false;
            }
            return true;
        }

        return false;
    }
    
    public Object getCellEditorValue() {
        return currentValue;
    }
    
    public Component getTableCellEditorComponent(JTable table, 
        Object value, boolean isSelected, int row, int col) {
        
        int DEBUG_LEVEL = MainFrame.controlFlag;
	    cellValue = value;

	    // The text is split at the marker !@#: "abc!@#full text" shows abc in the area and gives
	    // the tooltip full text. With no marker, or with the marker at index 0, the whole string
	    // goes to both.
	    if (row == 8 && col == 1 ){
	        //set textarea for the multiline TextEditor
	        if(value!=null) {
	            String val = value.toString();
	            int divideIndex = val.indexOf("!@#");
	            //text before "!@#" goes into the textarea, the rest becomes the tooltip
	            if(divideIndex>0) {
    	            textArea.setText(val.substring(0,divideIndex));	                
    	            val = val.substring(divideIndex+3);
	            } else {
	                textArea.setText(val);
	            }
	            
	            this.multiLinePanel.setToolTipText(val);
                if (DEBUG_LEVEL != 0) {
	                textArea.setText("");
                }
	        } else {
	            //value is null
	            textArea.setText("");
	        }
	        
            // getCellEditorValue returns this displayed text, not the original cell object.
            currentValue = textArea.getText();
            return this.multiLinePanel;
	    } else if (row > 0 && row < 8 && col == 1) {
	               
            // The button is removed first so that a panel reused from a longer value does not keep
            // it.
            labelPanel.remove(this.moreButton);
            
	        if (value!=null){
	            String val = value.toString();
		      
    	        label.setText(val);
    	        // Width is estimated at 6 pixels per character against the table width minus 65. A
    	        // 100-character value gives 600, so in a 500-pixel table, where the limit is 435,
    	        // the button is added.
    	        int labelLen = val.length()*6;
    	        int tableWidth = table.getWidth()-65;    	        

                if(labelLen > tableWidth) {
            		labelPanel.add(this.moreButton, BorderLayout.EAST);           
            	 }

            	labelPanel.setToolTipText(val);
                if (DEBUG_LEVEL != 0) {
    	            label.setText("");
                }
	        } else {
        	    //value is null
        	    label.setText("");
	        }
	        
            currentValue = label.getText();
            
            // Column 0 of the same row supplies the dialog title; a null there keeps the previous
            // title.
            if (table.getValueAt(row,0)!=null) {
                this.dialogTitle = table.getValueAt(row,0).toString();
            }

	        return this.labelPanel;
        }
        
        return table.getDefaultEditor(Object.class).
            getTableCellEditorComponent(table,value,isSelected,row,col);
    }
    
    /**
     * Shows the full original cell value in a modal, read-only 500x400 editor, with the caret at
     * position 0 so the view opens at the top. setVisible blocks until the dialog closes, and then
     * editing is cancelled, so nothing is written back to the table.
     */
    public void actionPerformed(ActionEvent e) {
        JDialog dialog = new JDialog(owner, true);
        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setText(this.cellValue.toString());
        editorPane.setCaretPosition(0);
        dialog.setContentPane(new JScrollPane(editorPane));
        dialog.setTitle(this.dialogTitle);
        dialog.setSize(500, 400);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        com.belvario.jc.a(owner, dialog);
        dialog.setVisible(true);
        this.cancelCellEditing();
    }
}
