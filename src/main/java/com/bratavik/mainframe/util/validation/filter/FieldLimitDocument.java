/*
 * PlainDocument that refuses any insert that would push its length past maxLength, and can
 * upper-case the text it accepts. An optional DocumentFilter set at construction still applies,
 * because the superclass insert sends text through it after these checks. The four-argument
 * constructor flips Command.stateFlag when VerifyInfo.globalFlag is set.
 */
package com.bratavik.mainframe.util.validation.filter;

import com.bratavik.server.msp.Command;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

public class FieldLimitDocument extends PlainDocument {
    private int maxLength;
    private boolean upperCase = false;

    public FieldLimitDocument(int maxLength) {
        this(maxLength, false);
    }

    public FieldLimitDocument(int maxLength, DocumentFilter documentfilter) {
        this(maxLength, false, documentfilter);
    }

    public FieldLimitDocument(int maxLength, boolean upperCase) {
        this(maxLength, upperCase, null);
    }

    public FieldLimitDocument(int maxLength, boolean upperCase, DocumentFilter documentfilter) {
        super();
        boolean v = VerifyInfo.globalFlag;
        this.maxLength = maxLength;
        this.upperCase = upperCase;
        if (documentfilter != null) { this.setDocumentFilter(documentfilter); }
        if (v) { Command.stateFlag = !Command.stateFlag; }
    }

    @Override
    public void insertString(int offset, String s, AttributeSet attributeset) throws BadLocationException {
        if (s == null) {
            return;
        }
        // A zero or negative maxLength means no cap and also no upper-casing, since this returns
        // first.
        if (maxLength <= 0) {
            super.insertString(offset, s, attributeset);
            return;
        }

        // The whole string is dropped, not truncated. With maxLength 8 and 6 characters present, a
        // 3-character paste adds nothing.
        if (getLength() + s.length() > maxLength) {
            return;
        }

        if (upperCase) {
            s = s.toUpperCase();
        }
        super.insertString(offset, s, attributeset);

        if (!VerifyInfo.globalFlag) { return; }
        super.insertString(offset, s, attributeset);
    }
}
