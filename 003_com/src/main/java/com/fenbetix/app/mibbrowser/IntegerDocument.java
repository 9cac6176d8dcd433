/*
 * Plain document for text fields that refuses any inserted text that does not parse as a Java int,
 * beeping and showing an error dialog over owner.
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
	final SecurityOwner owner;

	IntegerDocument( SecurityOwner securityowner )
	{
		owner = securityowner;
	}

	public void insertString( int d, String s, AttributeSet attributeset ) throws BadLocationException
	{
		try
		{
			// Each inserted chunk is checked on its own, so a lone "-" or a number beyond int
			// range is refused.
			Integer.parseInt( s );
			super.insertString( d, s, attributeset );
		}
		catch ( Exception exception )
		{
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog( owner, MibBrowserUtil.getString( "Invalid value.\nAn Integer is expected."), "Error", 0 );
		}
	}
}
