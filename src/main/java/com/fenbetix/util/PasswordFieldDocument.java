/*
 * Swing document for a password field: a user insert into a masked field wipes the stored password
 * and drops the echo character, while inserts during the owner's programmatic setting go straight
 * through.
 */
package com.fenbetix.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class PasswordFieldDocument extends PlainDocument
{
	final ProgrammaticPasswordField owner;

	PasswordFieldDocument(ProgrammaticPasswordField field)
	{
		super();
		owner = field;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes)
			throws BadLocationException
	{
		if (text == null)
		{
			return;
		}

		if (this.owner._isSetting)
		{
		} else
		{
			// Typing into a masked field turns the masking off
			if (this.owner.getEchoChar() != 0)
			{
				if (this.owner.getPassword().length > 0)
				{
					this.owner.setText("");
					// The text was just cleared, so the old offset would be out of range.
					offset = 0;
				}

				this.owner.setEchoChar('\0');
			}
		}
		super.insertString(offset, new String(text), attributes);
	}
}
