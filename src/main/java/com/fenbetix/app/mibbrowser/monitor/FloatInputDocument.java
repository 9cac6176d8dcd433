/*
 * A text document that, while the flag is on, beeps and drops any inserted text that does not
 * parse as a float.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Is a component for input JTextComponent only allow float numbers.
 * 
 */
public class FloatInputDocument extends PlainDocument
{
	private boolean _onlyAllowNumber = true;

	public boolean getOnlyAllowNumber()
	{
		return _onlyAllowNumber;
	}

	public void setOnlyNumberAllowed(boolean onlyNumberAllowed)
	{
		_onlyAllowNumber = onlyNumberAllowed;
	}

	public void insertString(int offset, String value, AttributeSet attributeSet) throws BadLocationException
	{
		if (_onlyAllowNumber)
		{
			// A lone "." or "-" passes, although Float.parseFloat rejects it, so a user can type
			// the start of a number. Only the inserted text is checked, never the whole document.
			boolean isDot = value.equals(".");
			if(!isDot && !(value.equals("-")))
			{
				try
				{
					// Pasted text such as "1e3" also parses and is accepted.
					Float.parseFloat(value);
				}
				catch (Exception e)
				{
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
		}

		super.insertString(offset, value, attributeSet);
	}
}
