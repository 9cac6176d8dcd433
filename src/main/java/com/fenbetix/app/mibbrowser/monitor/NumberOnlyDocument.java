/*
 * Text document that accepts an insertion while number-only is on if it is exactly "." or "-", or
 * if it parses as a float. Any other insertion is refused with a beep.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberOnlyDocument extends PlainDocument
{
    private boolean _onlyAllowNumber = true;

    public boolean getOnlyAllowNumber()
    {
        return this._onlyAllowNumber;
    }

    public void setOnlyNumberAllowed(boolean okey) {
        this._onlyAllowNumber = okey;
    }

    @Override
    public void insertString(int offset, String s, AttributeSet attributeset) throws BadLocationException
    {
        // "." and "-" are let through on their own so that decimals and negative numbers can be
        // typed one character at a time. Only the inserted piece is checked, and Float.parseFloat
        // also accepts forms such as "1e5".
        if ((this._onlyAllowNumber) && (!s.equals("."))) {
            try {
                if ((this._onlyAllowNumber) && (!s.equals("-")))
                    Float.parseFloat(s);
            }
            catch (Exception e) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        super.insertString(offset, s, attributeset);
    }
}
