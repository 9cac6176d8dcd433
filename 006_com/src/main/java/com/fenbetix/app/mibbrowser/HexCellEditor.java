/*
 * Edits table cells of an OptionsDialog through a text field. Text without a 0x or 0X prefix is
 * committed unchanged. Prefixed text must have an even number of digits and parse as base-16,
 * otherwise an error dialog owned by the options dialog is shown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.math.BigInteger;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Cell editor that checks values starting with "0x" or "0X" to be valid hex strings.
 */
class HexCellEditor extends DefaultCellEditor 
{
    /**
     * Parent component for the error dialogs.
     */
    private final OptionsDialog owner;

    HexCellEditor(OptionsDialog dialog, JTextField field)
    {
        super(field);
        owner = dialog;
    }

    public boolean stopCellEditing()
    {
        // For a text-field editor, the editor value is the field's text.
        String s = (String)super.getCellEditorValue();
        boolean hasPrefix = s.startsWith("0x");
        if(MainFrame.flowFlag || !hasPrefix)
        {
            hasPrefix = s.startsWith("0X");
            if(MainFrame.flowFlag || !hasPrefix)
                return super.stopCellEditing();
        }
        // Example: "0xABC" leaves 3 digits after the prefix, an odd count, so it fails this check;
        // "0x0ABC" leaves 4 and passes.
        int digitCount = s.length();
        digitCount -= 2;
        if(MainFrame.flowFlag || (digitCount % 2) != 0)
        {
            JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Unknown hex string. Expect something like \"0XAEBC0FDE\""), "Error", 0);
            cancelCellEditing();
        }
        try
        {
            // The digits must parse as hex, so "0x" alone fails to parse.
            new BigInteger(s.substring(2), 16);
        }
        catch(NumberFormatException e)
        {
            JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Unknown hex string. Expect something like \"0XAEBC0FDE\""), "Error", 0);
            cancelCellEditing();
        }
        return super.stopCellEditing();
    }
}
