/*
 * A text document that, while restricted, beeps and drops any inserted text that does not parse as
 * an int.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Is a component for input JTextComponent only allow int.
 * 
 */
public class IntegerInputDocument extends PlainDocument
{
	private boolean _restriction = true;

	public boolean isRestriction()
	{
		return _restriction;
	}

	public void setRestriction(boolean restriction)
	{
		_restriction = restriction;
	}

	public void insertString(int offset, String value, AttributeSet attributeSet) throws BadLocationException
	{
		if (_restriction)
		{
			try
			{
				// Only the inserted piece is checked. A typed "-" on its own fails, while pasted
				// "-5" passes, and so does a digit run that still fits in an int.
				Integer.parseInt(value);
			}
			catch (Exception e)
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}

		super.insertString(offset, value, attributeSet);
	}
}
