/*
 * Document filter that removes every non-digit character from text before it is inserted or used
 * as a replacement, so edits only ever add digits to the document.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class DigitsOnlyFilter extends DocumentFilter
{
    @Override
    public void insertString(final DocumentFilter.FilterBypass fb, int offs,
            final String str, AttributeSet a) throws BadLocationException
    {
        final StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
        {
            char peek = str.charAt(i);
            // Character.isDigit also accepts decimal digits from non-Latin scripts, so those pass
            // the filter as well.
            if (Character.isDigit(peek))
            {
                strBuf.append(peek);
            }
        }
        super.insertString(fb, offs, strBuf.toString(), a);
    }

    @Override
    public void replace(final DocumentFilter.FilterBypass fb,
            final int offset, final int length, String text,
            final AttributeSet attrs) throws BadLocationException
    {
        // A null text here is a plain deletion and is passed through unchanged; otherwise pasting
        // "12a-3" over a selection inserts "123".
        if (text != null)
        {
            final StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < text.length(); i++)
            {
                char peek = text.charAt(i);
                if (Character.isDigit(peek))
                {
                    strBuf.append(peek);
                }
            }
            text = strBuf.toString();
        }
        super.replace(fb, offset, length, text, attrs);
    }
}
