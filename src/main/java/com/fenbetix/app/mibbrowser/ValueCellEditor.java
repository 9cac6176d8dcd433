/*
 * Edits column 1 of a table whose value strings may contain the "!@#" separator between display
 * text and tooltip text. Row 8 shows the display part in a read-only text area. Rows 1 to 7 show
 * it in a label with the rest as a tooltip, plus a "..." button for values estimated too wide. The
 * button opens the full value in a modal 500x400 dialog, and other cells get the table's default
 * editor.
 */
package com.fenbetix.app.mibbrowser;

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
import javax.swing.table.TableCellEditor;

import com.priledor.SwingUtils;

/**
 * Custom cell editor for value column. Row 8 is shown in a read-only text
 * area; long values in the other rows get a button that opens them in a dialog.
 */
class ValueCellEditor extends AbstractCellEditor implements TableCellEditor,
        ActionListener
{
    private JPanel _panel = new JPanel();
    private JPanel _panel2 = new JPanel();
    private JLabel _label = new JLabel();
    private JButton _button = new JButton();
    private Object _value;
    private String _title = "";
    private String _text = "";
    private JTable _table;
    private JTextArea _textArea = new JTextArea(1, 10);
    private Frame _frame;

    public ValueCellEditor(JTable table, Frame frame)
    {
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
        // Row 8 is given row 1's height once, at construction; later changes to row 1's height are
        // not copied.
        _table.setRowHeight(8, _table.getRowHeight(1));
    }

    // Only mouse events outside the value cell of the first row start editing
    public boolean isCellEditable(EventObject e)
    {
        String[] states = RuntimeState.getState();
        boolean wrappingInstance = e instanceof MouseEvent;
        
        if (states == null)
        {
            if (wrappingInstance)
            {
                int mouseX = ((MouseEvent) e).getX();
                int mouseY = ((MouseEvent) e).getY();
                // This is the rectangle of row 0, column 1 in table coordinates, spacing included.
                // A click inside it returns false, and a click anywhere else returns true.
                wrappingInstance = _table.getCellRect(0, 1, true).contains(mouseX,
                        mouseY) ? false : true;
                
                if (states == null)
                {
                    return wrappingInstance;
                }
            }
            
            // Keystrokes, and editCellAt calls that pass no event, are not MouseEvents, so they
            // never start editing.
            wrappingInstance = false;
        }
        return wrappingInstance;
    }

    public Object getCellEditorValue()
    {
        return _text;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        // Separates the displayed text from the tooltip text
        String input = "!@#";
        String[] states = RuntimeState.getState();
        _value = value;
        
        if (states == null)
        {
            if (row == 8 && column == 1)
            {
                if (value == null)
                {
                    _textArea.setText("");

                    _text = _textArea.getText();
                    return _panel;
                }
                String text = value.toString();
                // For "abc!@#tip", hi is 3 and the area shows "abc". For "!@#tip", hi is 0, so the
                // whole string is shown.
                int hi = text.indexOf(input);
                
                if (states == null)
                {
                    // The text before the separator is shown when it appears after at least one
                    // character; otherwise the whole value is shown.
                    if (hi > 0)
                    {
                		_textArea.setText(text.substring(0, hi));
                		text.substring(hi + input.length());
                    }
                    else
                    {
                        _textArea.setText(text);
                    }
                }
                else
                {
	            	text.substring(hi + input.length());
            	}
               	
               	if (states != null)
               	{
               		_textArea.setText("");
               	}

               	// _text is read back from the area, so committing the edit returns only the shown
               	// text and never the tooltip part.
               	_text = _textArea.getText();
               	return _panel;
            }
        }

        if (states == null)
        {
            // Row 0 is edited with the table's default Object editor instead of this one.
            if (row <= 0)
            {
                return table.getDefaultEditor(Object.class)
	                    .getTableCellEditorComponent(table, value, isSelected,
	                        row, column);
            }
        }
        
        if (states == null)
        {
        	if (row < 8)
        	{
        		if (column == 1)
        		{
        			// The same panel is reused for every row, so a button left from a previous
        			// cell is removed before the width is checked again.
        			_panel2.remove(_button);

		            if (value != null)
		            {
		                String text = value.toString();
		                _label.setText(text);
		                // Width is estimated at 6 pixels per character of the whole string,
		                // tooltip part included. With a 400-pixel table the limit is 335, so a
		                // 60-character value (360) gets the button.
		                int width = text.length() * 6;
		                int splitIndex = width;
		                
		                if (states == null)
		                {
			                if (width > table.getWidth() - 65)
			                {
			                    _panel2.add(_button, BorderLayout.EAST);
			                }
			                // Unlike row 8, a separator at index 0 still splits the value, so
			                // "!@#tip" shows an empty label with the tooltip "tip".
			                splitIndex = text.indexOf(input);
		                }
		                
		                if (states == null)
		                {
		                    if (splitIndex < 0)
		                    {
		                        _panel2.setToolTipText(null);
		                    }
		                    else
		                    {
		                        _panel2.setToolTipText(text.substring(splitIndex
		                                + input.length()));
		                        _label.setText(text.substring(0, splitIndex));
		                    }
		                }
                        
		                if (states != null)
		                {
		                	_panel.setToolTipText(null);
		                }
		            }
		            else
		            {
		            	_label.setText("");
		            }
		            
		            if (states != null)
		            {
		            	_label.setText("");
		            }

		            _text = _label.getText();

		            // The dialog title comes from column 0 of the same row. When that cell is
		            // null, the title from an earlier edit stays.
		            if (table.getValueAt(row, 0) != null)
		            {
		                _title = table.getValueAt(row, 0).toString();
		            }
		            return _panel2;
        		}
        	}
        }
        else if (row == 8)
        {
        	_label.setText("");
        	return _panel2;
        }

        // With a null state, other columns of rows 1 to 8 and every row after 8 use the table's
        // default Object editor.
        return table.getDefaultEditor(Object.class)
                .getTableCellEditorComponent(table, value, isSelected, row,
                        column);
    }

    public void actionPerformed(ActionEvent e)
    {
        JDialog dialog = new JDialog(_frame, true);
        JEditorPane area = new JEditorPane();
        area.setEditable(false);
        // The button is attached only for a non-null value, so _value is set whenever this runs.
        // The full string is shown, including the separator and the tooltip part.
        area.setText(_value.toString());
        area.setCaretPosition(0);
        dialog.setContentPane(new JScrollPane(area));
        dialog.setTitle(_title);
        dialog.setSize(500, 400);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        SwingUtils.centerOnFrame(_frame, dialog);
        // The dialog is modal, so setVisible blocks until it is closed. Editing is then cancelled,
        // leaving the table value unchanged.
        dialog.setVisible(true);
        cancelCellEditing();
    }
}
