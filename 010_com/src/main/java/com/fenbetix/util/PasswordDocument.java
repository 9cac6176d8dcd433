package com.fenbetix.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that clears the owning field's echo character once text is inserted.
 */
class PasswordDocument extends PlainDocument
{
	/**
	 * Set once in the constructor; every branch below reads this field's echo character and
	 * setting flag.
	 */
	final PasswordTextField outer;

	PasswordDocument(PasswordTextField outer)
	{
		this.outer = outer;
	}

	/**
	 * Inserts the string, first replacing any existing password text and
	 * clearing the echo character unless the field is being set.
	 * @param offs the starting offset in the document
	 * @param str the string to insert
	 * @param a optional attributes for the string (can be null)
	 * @exception BadLocationException if the offset is not valid
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		int[] markers = MibBrowserUtil.getMarkers();
		if (str == null) 
		{
			return;
		}
		if (markers != null)
		{
			super.insertString(offs, new String(str), a);
			return;
		}
		// While _isSetting is true the text goes in as given and the echo character is left
		// unchanged.
		if (outer._isSetting)
		{
			super.insertString(offs, new String(str), a);
			return;
		}
		// Once the echo character is zero, later inserts skip this block and reach the plain
		// insert at the end.
		if (outer.getEchoChar() != (char)0)
		{
			// Replace any existing password text with the inserted string.
			if (outer.getPassword().length > 0)
			{
				outer.setText(str);
				outer.setEchoChar((char)0);
				return;
			}
			// Clear the echo char so the text is shown and later
			// inserts go straight through.
			outer.setEchoChar((char)0);
			super.insertString(offs, new String(str), a);
			return;
		}

		super.insertString(offs, new String(str), a);
	}

}
