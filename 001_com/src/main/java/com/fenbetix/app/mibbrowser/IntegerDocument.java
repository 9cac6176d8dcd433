/*
 * Text document that accepts an insertion only when the inserted text parses as an int. Otherwise
 * it beeps and shows an error dialog over the options dialog, and the text is left unchanged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class IntegerDocument
    extends PlainDocument
{
    final MibBrowserOptionsDialog owner;

    IntegerDocument(MibBrowserOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet att)
        throws BadLocationException
    {
        try
        {
            // Each inserted chunk is checked on its own, not the resulting text. Typing "2" after
            // "1" passes, while "-" alone, "1.5" or a value beyond int range such as "3000000000"
            // is rejected.
            Integer.parseInt(str);
            super.insertString(offset, str, att);
        }
        catch (Exception exception)
        {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(owner,
                                          MibBrowserUtil.getString(
                "Invalid value.\nAn Integer is expected."),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
