/*
 * While restriction is on, any inserted string that Integer.parseInt cannot read is rejected with
 * a beep, so typing '7' is kept and 'a' is dropped.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends PlainDocument {

	private boolean restriction = true;

	public boolean isRestriction() {
		return restriction;
	}

	public void setRestriction(boolean restriction) {
		this.restriction = restriction;
	}

	public void insertString(int offset, String str, AttributeSet attr)
			throws BadLocationException {
		if (restriction) {
			try {
				// Each insertion is checked on its own, so a pasted '-3' passes and a pasted '1.5'
				// beeps.
				Integer.parseInt(str);
			} catch (Exception e) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		super.insertString(offset, str, attr);
	}
}
