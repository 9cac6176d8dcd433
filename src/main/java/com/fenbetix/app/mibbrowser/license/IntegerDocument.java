package com.fenbetix.app.mibbrowser.license;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of the "Valid Days" field of the floating license server setting: each inserted piece
 * must parse as an int; anything else beeps, shows an error over the dialog and inserts nothing.
 */
class IntegerDocument extends PlainDocument
{
    final LicenseServerSettingDialog owner;

    IntegerDocument(LicenseServerSettingDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException
    {
        try
        {
            Integer.parseInt(str);
            super.insertString(offset, str, attributeSet);
        } catch (NumberFormatException e)
        {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(owner, "Invalid value.\nAn Integer is expected.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
