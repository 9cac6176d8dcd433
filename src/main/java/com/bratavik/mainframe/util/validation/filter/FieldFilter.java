/*
 * Swing DocumentFilter that turns away an insert or replace that would push the document past a
 * length cap, and otherwise runs the text through a CharFilter that drops each character it flags
 * as invalid. A maxLength of 0 means no cap, and a null CharFilter means no character filtering;
 * both are set at construction. Both overridden methods read VerifyInfo.globalFlag once on entry.
 */
package com.bratavik.mainframe.util.validation.filter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class FieldFilter extends DocumentFilter {
    private CharFilter charFilter;
    /**
     * 0 turns the cap off; a negative value rejects every insert, since document length plus text
     * length is never negative.
     */
    private int maxLength = 0;

    public FieldFilter() {
        this(0, null);
    }

    public FieldFilter(int maxLength) {
        this(maxLength, null);
    }

    public FieldFilter(CharFilter charFilter) {
        this(0, charFilter);
    }

    public FieldFilter(int maxLength, CharFilter charFilter) {
        this.charFilter = charFilter;
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(FilterBypass filterbypass, int offset, String text, AttributeSet attributeset) throws BadLocationException {
        boolean flag = VerifyInfo.globalFlag;
        // The check uses the unfiltered text. With a cap of 5 and 4 characters present, inserting
        // "a-" is rejected even if '-' would be dropped. Over-limit text is dropped whole, never
        // truncated.
        if (maxLength != 0 && filterbypass.getDocument().getLength() + text.length() > maxLength) {
            super.insertString(filterbypass, offset, "", attributeset);
        } else if (charFilter == null) {
            super.insertString(filterbypass, offset, text, attributeset);
        } else {
            int j = 0;

            StringBuffer sb;
            for (sb = new StringBuffer(); j < text.length(); ++j) {
                char c = text.charAt(j);

                if (!charFilter.isInvalidChar(c)) {
                    sb.append(c);
                }

                if (flag) {
                    break;
                }
            }

            super.insertString(filterbypass, offset, sb.toString(), attributeset);
        }
    }

    @Override
    public void replace(FilterBypass filterbypass, int offset, int j, String text, AttributeSet attributeset) throws BadLocationException {
        boolean flag = VerifyInfo.globalFlag;
        // The check adds the new text to the current length after subtracting the j characters
        // being replaced. So in a full 10-character field, replacing 3 selected characters with 1
        // is accepted.
        if (maxLength != 0 && text != null && filterbypass.getDocument().getLength() - j + text.length() > maxLength) {
            // Passing "" still removes the j replaced characters, so an over-limit replace deletes
            // the selection instead of leaving the document as it was.
            super.replace(filterbypass, offset, j, "", attributeset);
        } else if (charFilter == null) {
            super.replace(filterbypass, offset, j, text, attributeset);
        } else {
            // A null text skips filtering and is passed on unchanged.
            if (text != null) {
                StringBuffer stringbuffer = new StringBuffer();
                int k = 0;

                while (k < text.length()) {
                    char c = text.charAt(k);

                    if (!charFilter.isInvalidChar(c)) {
                        stringbuffer.append(c);
                    }

                    ++k;
                    if (flag) {
                        break;
                    }
                }

                text = stringbuffer.toString();
            }

            super.replace(filterbypass, offset, j, text, attributeset);
        }
    }
}
