/*
 * Document filter that removes every non-digit character from inserted or replacing text before
 * passing it on, so the document receives digits only. Character.isDigit also accepts Unicode
 * digits from other scripts, not just ASCII 0 to 9.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class DigitsOnlyFilter extends DocumentFilter
{
    public void insertString(FilterBypass fb, int offset, String str, AttributeSet a)
            throws BadLocationException
    {
        StringBuffer digitsOnlyString = new StringBuffer();

        int i = 0;
        while (i < str.length())
        {
            char c = str.charAt(i);
            if (Character.isDigit(c))
            {
                digitsOnlyString.append(c);
            }
            i++;
        }

        // Inserting "12a-3" passes "123" on; a string with no digits inserts an empty string.
        super.insertString(fb, offset, digitsOnlyString.toString(), a);
    }

    public void replace(FilterBypass fb, int offset, int length, String newStr, AttributeSet a)
            throws BadLocationException
    {
        if (newStr == null)
        {
            // A null replacement is passed on unchanged, so only the given range is removed.
            super.replace(fb, offset, length, newStr, a);
            return;
        }

        int i = 0;
        StringBuffer digitsOnlyString = new StringBuffer();
        while (i < newStr.length())
        {   
            char c = newStr.charAt(i);
            if (Character.isDigit(c))
            {
                digitsOnlyString.append(c);
            }
            i++;
        }
        
        // The range is replaced even when the filtered text is empty, so typing "x" over a
        // selection deletes the selection and inserts nothing.
        super.replace(fb, offset, length, digitsOnlyString.toString(), a);
    }

}
