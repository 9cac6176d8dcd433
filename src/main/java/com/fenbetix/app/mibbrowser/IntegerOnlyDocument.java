/*
 * Text document that accepts an insertion only when the inserted string by itself parses as an
 * int; otherwise it beeps, shows an error dialog over the given component and leaves the text
 * unchanged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class IntegerOnlyDocument extends PlainDocument {
	private final java.awt.Component dialog;

	IntegerOnlyDocument(java.awt.Component optionsDialog)
	{
		dialog = optionsDialog;
	}

	public void insertString(int offset, String str, AttributeSet a)
	    throws BadLocationException {
	    try {
	      // Each insertion is checked alone: typing 7 then 8 builds 78, but a lone minus sign or a
	      // pasted 12a is rejected.
	      Integer.parseInt(str);
	      super.insertString(offset, str, a);
	    } catch(Exception ex) {
	      Toolkit.getDefaultToolkit().beep();
	      JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("Invalid value.\nAn Integer is expected."),
		      "Error", JOptionPane.ERROR_MESSAGE);
	    }
	}

}
