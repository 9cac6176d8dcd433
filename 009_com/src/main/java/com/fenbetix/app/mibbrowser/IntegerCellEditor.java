/*
 * Text-field cell editor for OptionsDialog that lets an edit finish only when the text parses as
 * an int.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class IntegerCellEditor extends DefaultCellEditor
{
    final OptionsDialog owner;

    IntegerCellEditor(OptionsDialog dialog, JTextField textfield)
    {
        super(textfield);
        owner = dialog;
    }

    public boolean stopCellEditing()
    {
        String s = (String) getCellEditorValue();
        try
        {
            // The text is parsed only to validate it. Inputs such as "12.5" or "2147483648" fail,
            // which shows the error box over the dialog and cancels the edit.
            Integer.parseInt(s);
        }
        catch (NumberFormatException e)
        {
            JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Invalid value.\nAn Integer is expected."), "Error", JOptionPane.ERROR_MESSAGE);
            cancelCellEditing();
            return false;
        }
        return super.stopCellEditing();
    }
}
