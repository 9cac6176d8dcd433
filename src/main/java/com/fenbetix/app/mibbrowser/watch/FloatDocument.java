/*
 * Text document that, while floatsOnly is on, refuses any inserted chunk that does not parse as a
 * float.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FloatDocument extends PlainDocument {

    private boolean floatsOnly = true;

    public boolean isFloatsOnly() {
        return this.floatsOnly;
    }

    public void setFloatsOnly(boolean bol) {
        this.floatsOnly = bol;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr)
            throws BadLocationException {
        // Each chunk is checked alone rather than the resulting text; a lone "." is let through so
        // decimals can be typed, while "-" alone fails parseFloat, beeps and is dropped.
        if (floatsOnly && (!str.equals("."))) {
            try {
                Float.parseFloat(str);
            } catch (Exception ex) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        super.insertString(offset, str, attr);
    }
}
