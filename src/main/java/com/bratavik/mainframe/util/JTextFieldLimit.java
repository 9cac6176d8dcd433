package com.bratavik.mainframe.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The document of a text field that takes at most limit characters: text typed or pasted past
 * the limit is not inserted.
 */
public class JTextFieldLimit extends PlainDocument
{
    private static final long serialVersionUID = 1L;

    private final int _limit;

    public JTextFieldLimit(int limit)
    {
        _limit = limit;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
    {
        if (str == null)
        {
            return;
        }
        if (getLength() + str.length() <= _limit)
        {
            super.insertString(offset, str, attr);
        }
    }
}
