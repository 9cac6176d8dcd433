/*
 * A text document for integer fields in the options dialog. It rejects any insertion that does not
 * parse as an int, with a beep and an error message.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class IntegerDocument extends PlainDocument
{
	private final OptionsDialog owner;

	IntegerDocument(OptionsDialog owner)
	{
		this.owner = owner;
	}

	public void insertString(int offset, String str,
							 AttributeSet attr) throws BadLocationException
	{
		try
		{
			// Each inserted chunk is checked on its own, so a lone "-" typed first is rejected,
			// while "-5" pasted at once is accepted.
			Integer.parseInt(str);
			super.insertString(offset, str, attr);
		}
		catch (Exception ex)
		{
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(owner,
					MibBrowserUtil.getString("Invalid value.\nAn Integer is expected."), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
