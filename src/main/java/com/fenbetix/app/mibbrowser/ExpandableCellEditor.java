/*
 * Edits the second column of a table in which long values need room. Row 8 shows a read-only text
 * area with the text before a "!@#" separator and puts the rest in the tooltip. Rows 1 to 7 show a
 * label, plus a "..." button when the text looks too wide, and the button opens a modal dialog
 * with the full value. All other cells go to the table's default editor. The button handler uses
 * the value and title stored by the last getTableCellEditorComponent call, and getCellEditorValue
 * returns the shown text, not the original value.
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

/**
 * ExpandableCellEditor is a cell editor that provides a more readable way
 * to display long values.
 */
class ExpandableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	private JPanel textPanel = new JPanel();
	private JPanel editorPanel = new JPanel();
	private JLabel textLabel = new JLabel();
	private JButton expandButton = new JButton();
	/**
	 * The last value passed to getTableCellEditorComponent; actionPerformed shows it in full.
	 */
	private Object value;
	private String title = "";
	/**
	 * The text last shown in the text area or label; it is what getCellEditorValue reports.
	 */
	private String editorText = "";
	private JTable table;
	private JTextArea textArea = new JTextArea(1, 10);
	private Frame owner;
	
	/**
	 * constructor
	 * @param table the table which uses this editor
	 * @param owner MainFrame
	 */
	public ExpandableCellEditor(JTable table, Frame owner)
	{
		super();
		this.owner = owner;
		expandButton.setText("...");
		expandButton.setPreferredSize(new Dimension(16, 8));		
		expandButton.addActionListener(this);
		
		textPanel.setLayout(new BorderLayout());
		textPanel.add(this.textArea);
		this.textArea.setEditable(false);
		editorPanel.setLayout(new BorderLayout());
		editorPanel.add(textLabel, BorderLayout.CENTER);
		this.table = table;
		// Row 8, the one shown with a text area, gets the same height as row 1.
		this.table.setRowHeight(8, this.table.getRowHeight(1));
	}
	
	public boolean isCellEditable(EventObject event)
	{
		// A null event, as from a programmatic edit request, never starts editing.
		if(event == null)
			return false;
		if(event instanceof java.awt.event.MouseEvent)
		{
			int x = ((java.awt.event.MouseEvent)event).getX();
	        int y = ((java.awt.event.MouseEvent)event).getY();
			// Only a click inside the rectangle of row 0, column 1 is refused; a mouse click
			// anywhere else starts editing, and any non-mouse event does not.
			Rectangle rect = table.getCellRect(0, 1, true);
			if(rect.contains(x, y))
				return false;
			else
				return true;			
		}
		else
			return false;
	}
	
	public Object getCellEditorValue()
	{
		return editorText;
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		this.value = value;
		
		/* treat the second cell of row 8 specially: text before "!@#" is shown, the rest becomes the tooltip */
		if(row == 8 && column == 1)
		{
			if(value == null)
			{
				textArea.setText("");
				editorText = textArea.getText();
				return textPanel;
			}
			String valueStr = value.toString();
			// For "abc!@#def" the text area shows "abc" and the tooltip "def"; for "!@#abc" the
			// index is 0, so the whole string is shown and becomes the tooltip.
			int index = valueStr.indexOf("!@#");
			// The separator is split only when it is found after position 0. Otherwise the text
			// area shows the whole value, which also becomes the tooltip.
			if(index > 0)
			{				
				textArea.setText(valueStr.substring(0, index));
				valueStr = valueStr.substring(index + "!@#".length());
				
			}
			else
				textArea.setText(valueStr);
			textPanel.setToolTipText(valueStr);
			editorText = textArea.getText();
			return textPanel;
		}
		
		/* only treat the second cell specially */
		if(row > 0 && row < 8 && column == 1) 
		{
			/* long display value to the panel */
			editorPanel.remove(this.expandButton);
			if(value != null)
			{
				String valueStr = value.toString();
				textLabel.setText(valueStr);                   
                 // A rough width test of 6 pixels per character: 100 characters give 600, which
                 // exceeds 535 on a 600-pixel-wide table, so the button is added.
                 if(valueStr.length() * 6 > table.getWidth() - 65)
                	 editorPanel.add(expandButton, BorderLayout.EAST);
                 editorPanel.setToolTipText(valueStr);
			}
			else
				textLabel.setText("");
			editorText = textLabel.getText();			
			// The dialog title comes from column 0 of the same row, and keeps its old value when
			// that cell is null.
			if(table.getValueAt(row, 0) != null)
				title = table.getValueAt(row, 0).toString();
			return editorPanel;
		}		
		else 
		{
			return (table.getDefaultEditor(Object.class)).getTableCellEditorComponent(table, value, isSelected, row, column);
		}		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		JDialog dialog = new JDialog(owner, true);
		JEditorPane editor = new JEditorPane();
		editor.setEditable(false);
		// The button is added only for a non-null value, so value is set when this runs.
		editor.setText(value.toString());
		editor.setCaretPosition(0);		
		dialog.setContentPane(new JScrollPane(editor));		
		dialog.setTitle(title);
		dialog.setSize(500, 400);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		SwingUtils.centerOnFrame(owner, dialog);
		dialog.setVisible(true);		
		// The modal dialog blocks until it is closed, and editing is then cancelled so the cell
		// returns to its renderer.
		cancelCellEditing();
	}
}
