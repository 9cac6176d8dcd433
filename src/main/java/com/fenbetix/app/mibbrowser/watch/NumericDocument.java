/*
 * Plain text document that, while its flag is on, accepts an insertion only if the inserted text
 * parses as a float or is a single decimal point, and otherwise beeps and drops it.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class NumericDocument extends PlainDocument
{
    private boolean onlyNumberAllowed = true;

	public boolean getOnlyAllowInteger()
    {
        return onlyNumberAllowed;
    }

    public void setOnlyNumberAllowed(boolean onlyNumberAllowed)
    {
        this.onlyNumberAllowed = onlyNumberAllowed;
    }

    public void insertString( int offset, String str, AttributeSet attr )
            throws BadLocationException
    {
        if (onlyNumberAllowed)
        {
            // A lone decimal point is accepted so a number can be typed in parts
            if (!str.equals("."))
            {
                try
                {
                    // Only the inserted fragment is parsed, not the resulting text: typing 1, then
                    // ., then 5 passes each step, while a lone minus sign fails and is rejected.
                    Float.parseFloat(str);
                }
                catch (Exception e)
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
        }
        super.insertString(offset, str, attr);
    }
}
