/*
 * Text document that accepts an insertion while restriction is on only if the inserted string
 * parses as an int. Any other insertion is refused with a beep.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends PlainDocument {
    private boolean _restriction = true;

    public boolean isRestriction() {
        return this._restriction;
    }

    public void setRestriction(boolean restriction) {
        this._restriction = restriction;
    }

    @Override
    public void insertString(int offset, String s, AttributeSet attributeset) throws BadLocationException {
        if (this._restriction) {
            try {
                // Only the inserted piece is checked, not the resulting text. Typing digits one at
                // a time passes, while a lone "-" or a value outside the int range is refused.
                Integer.parseInt(s);
            } catch (Exception e) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        super.insertString(offset, s, attributeset);
    }
}
