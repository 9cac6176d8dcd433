/*
 * Document for a PasswordTextField: while the owner's _isSetting flag is on, text goes straight
 * in; otherwise, input typed while an echo character is set clears that echo character so the text
 * shows in plain form.
 */
package com.fenbetix.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class PasswordFieldDocument extends PlainDocument
{
	final PasswordTextField owner;

	PasswordFieldDocument(PasswordTextField field)
	{
		super();
		owner = field;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException
	{
		if (str == null)
		{
			return;
		}

		if (owner._isSetting )
		{
			super.insertString(offset, new String(str), attributes);
			return;
		}

		// typing while characters are masked replaces any existing text and turns masking off
		if (owner.getEchoChar() != (char)0)
		{
			if (owner.getPassword().length > 0)
			{
				// The whole field becomes just the typed string, and nothing is inserted at
				// offset.
				owner.setText( str);
				owner.setEchoChar((char)0);
				return;
			}
			
			owner.setEchoChar((char)0); 
		}

		super.insertString(offset, new String(str), attributes);
	}
}
