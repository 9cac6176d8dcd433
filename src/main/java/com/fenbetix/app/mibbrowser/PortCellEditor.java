/*
 * Table cell editor that commits an edit only when its text parses as an int. Otherwise it shows
 * an error over the options dialog, cancels the edit and reports failure to the table.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class PortCellEditor
    extends DefaultCellEditor
{
    final MibBrowserOptionsDialog owner;

    PortCellEditor(MibBrowserOptionsDialog owner, JTextField field)
    {
        super(field);
        this.owner = owner;
    }

    @Override
    public boolean stopCellEditing()
    {
        // An empty cell, a value such as "80a" or one beyond int range fails parseInt, and
        // cancelCellEditing then discards the edit so the old cell value stays.
        String s = (String) getCellEditorValue();

        try
        {
            Integer.parseInt(s);
        }
        catch (NumberFormatException nfe)
        {
            JOptionPane.showMessageDialog(owner,
                                          MibBrowserUtil.getString(
                "Invalid value.\nAn Integer is expected."),
                                          "Error", JOptionPane.ERROR_MESSAGE);
            cancelCellEditing();
            return false;
        }
        return super.stopCellEditing();
    }

};
