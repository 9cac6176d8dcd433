/*
 * Edits the second column of a property table whose row 8 holds long text. Depending on the mode
 * code and the cell, it returns a read-only text area, a label panel with an optional "..."
 * button, or the table's default Object editor. Values may carry tooltip text after a "!@#"
 * separator, which is split off before display. The button opens a modal dialog with the full
 * value, titled with the row's first-column text, then cancels editing.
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

class DetailCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    /**
     * Holds the read-only text area used for row 8, column 1 when the mode code is 0.
     */
    private JPanel _panel = new JPanel();
	/**
	 * Holds the label and, for values estimated too wide for the table, the "..." button at its
	 * east edge.
	 */
	private JPanel _panel2 = new JPanel();
    private JLabel _label = new JLabel();
    private JButton _button = new JButton();
    /**
     * Raw value of the cell being edited. The detail dialog shows it unchanged, separator and
     * tooltip part included.
     */
    private Object _value;
    /**
     * First-column text of the edited row, used as the detail dialog's title.
     */
    private String _title = "";
	private String _text = "";
    private JTable _table;
    private JTextArea _textArea = new JTextArea(1, 10);
    private Frame _frame;
    public DetailCellEditor(JTable table, Frame frame) {
		_frame = frame;
        _button.setText("...");        
        _button.setPreferredSize(new Dimension(16, 8));
        _button.addActionListener(this);
        _panel.setLayout(new BorderLayout());
        _panel.add(_textArea);
		_textArea.setEditable(false);
        _panel2.setLayout(new BorderLayout());
        _panel2.add(_label, BorderLayout.CENTER);
        _table = table;
        // Row 8 is given the same height as row 1.
        _table.setRowHeight(8, _table.getRowHeight(1));
    }

    // test if it can be editable
    public boolean isCellEditable(EventObject e) {
        // The null check applies only when the mode is not 0. With mode 0, a null event still ends
        // up false, because null is not a MouseEvent.
        int mode = BuildMode.getMode();
        if(mode!=0)
        if (e == null) {
            return false;
        }            
        // Only mouse events start editing. Outside mode 0, a click inside the rectangle of cell
        // (0,1) is refused.
        if (e instanceof MouseEvent) {
            if(mode==0)
                return true;
            int x = ((MouseEvent) e).getX();
            int y = ((MouseEvent) e).getY();
            Rectangle r = _table.getCellRect(0, 1, true);
            if(r.contains(x, y)) {
            	return false;
            }
            return true;
         }
        return false;
    }

    /**
     * _text is set on the text-area and label paths, so this returns the shown text with any "!@#"
     * tooltip part removed, or "" for a null value.
     */
    public Object getCellEditorValue() {
        // get the value to render
		return _text;
    }

   /**
    * Returns the editor component for the given cell.
    */
    public Component getTableCellEditorComponent(JTable table, Object value,boolean selected, int row, int col) {
    
    	int modeCode=BuildMode.getModeCode();
        _value = value;
        // a value may carry a tooltip text after the "!@#" separator
        if(modeCode==0&&row==8&&col==1){
	          // A null value empties the text area, so _text becomes "".
	          if (value == null) {
	        	  _textArea.setText("");
				  _text = _textArea.getText();
	              return _panel;
	          }  
	          String str = value.toString();
	          int pos = str.indexOf("!@#");
	          String shownText = "";
	          // The text area shows the part before the separator, e.g. "abc!@#tip" shows "abc",
	          // or the whole value when there is no separator.
	          if (pos >= 0) {
	              shownText = str.substring(0, pos);
	              _textArea.setText(shownText);
	              str = str.substring(pos +
	                                  "!@#".
	                                  length());
	          } else {
	              _textArea.setText(str);
	          }
	                
			  // Read back from the text area so that _text matches exactly what is shown.
			  _text = _textArea.getText();
			  
	          return _panel;
        }
        int pos;
		// The default Object editor takes every other cell. With mode code 0 that means any row
		// outside 1..7 or any column other than 1; otherwise it means any row but 8. For example,
		// in mode 0, row 3 column 1 goes on to the label panel, while row 0 goes to the default
		// editor.
		if (modeCode != 0 ? row != 8 : (row <= 0 || row >= 8 || col != 1)) {
            TableCellEditor editor = table.getDefaultEditor(Object.class);
            return  editor.getTableCellEditorComponent(table, value, selected, row, col);
        }
        // Outside mode 0, row 8 gets the label panel with an empty label.
        if (modeCode != 0) {
            _label.setText("");
            return _panel2;
        }
    	// The button is removed first, so it appears again only if this value is long.
    	_panel2.remove(_button);
        if (value != null) {
             String str = value.toString();
             _label.setText(str);
		     // Text width is estimated at 6 pixels per character, and the button is added when the
		     // estimate exceeds the table width minus 65. For example, 100 characters estimate 600
		     // pixels, which exceeds the 435 left in a 500-pixel table.
		     int len =  str.length()*6;
             if (len > table.getWidth() - 65) {
                 _panel2.add(_button, BorderLayout.EAST);
             }
             // With a separator, the text after "!@#" becomes the panel's tooltip and the label
             // keeps only the part before it.
             if((pos = str.indexOf("!@#"))>=0){
                 _panel2.setToolTipText(str.substring(pos +
                                         "!@#".length()));
                 _label.setText(str.substring(0,pos));
             }
             else
                 _panel.setToolTipText(null);
		}
        else{
			 _label.setText("");
		}
		// Taken from the label, so the separator and the tooltip part are excluded.
		_text = _label.getText();
    	// The title changes only when column 0 of the row is non-null; otherwise the previous
    	// title stays.
    	if(table.getValueAt(row,0) != null){
         	_title = table.getValueAt(row,0).toString();
        }
     return _panel2;
   }
   
   /**
    *  listen to the Action from the button 
    */
    public void actionPerformed(ActionEvent event) {
       // pop up one detail dialog
	   JDialog dlg = new JDialog(_frame,true);
	   // The dialog is modal, so setVisible blocks until it is closed.
	   JEditorPane ep = new JEditorPane();
       ep.setEditable(false);
       ep.setText(_value.toString());
       ep.setCaretPosition(0);
       dlg.setContentPane(new JScrollPane(ep));
       dlg.setTitle(_title);
       dlg.setSize(500, 400);
       dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
       SwingUtils.centerOnFrame(_frame, dlg);
       dlg.setVisible(true);
       // Editing is cancelled after the dialog closes, so the table model's value is not changed.
       cancelCellEditing();
   }
}
