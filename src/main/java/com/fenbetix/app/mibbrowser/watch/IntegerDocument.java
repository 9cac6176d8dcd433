/*
 * Text document that, while integersOnly is on, refuses inserted text that does not parse as an
 * int.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends PlainDocument {

    private boolean integersOnly = true;

    public boolean isIntegersOnly() {
        return this.integersOnly;
    }

    public void setIntegersOnly(boolean bol) {
        this.integersOnly = bol;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr)
            throws BadLocationException {
        // Each chunk is checked alone: "-" typed by itself fails parseInt and is dropped with a
        // beep, and a pasted value beyond int range such as "3000000000" is refused too.
        if (integersOnly) {
            try {
                Integer.parseInt(str);
            } catch (Exception ex) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        super.insertString(offset, str, attr);
    }
}
