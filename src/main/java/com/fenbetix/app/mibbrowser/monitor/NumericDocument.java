/*
 * While onlyAllowNumber is set, any inserted string that Float.parseFloat rejects is dropped with
 * a beep.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericDocument extends PlainDocument {
	private boolean onlyAllowNumber = true;

	public boolean getOnlyAllowNumber() {
		return onlyAllowNumber;
	}

	public void setOnlyNumberAllowed(boolean isOnly) {
		onlyAllowNumber = isOnly;
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (onlyAllowNumber) {
			// Each keystroke is checked on its own, so typing '1', '.', '5' builds '1.5' only
			// because a lone dot is let through; Float.parseFloat('.') would throw.
			if (!str.equals(".")) { // a lone '.' is let through
				try {
					float x = Float.parseFloat(str);
				} catch (Exception e) {/*not a number, don't insert*/
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
		}
		super.insertString(offset, str, attr);
	}
}
