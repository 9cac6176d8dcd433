/*
 * Document filter that drops every non-digit character from typed or pasted text, then hands the
 * remaining characters to the document at the same offset.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class DigitsOnlyFilter extends DocumentFilter {
    public void insertString(DocumentFilter.FilterBypass fb, int offset, String str, AttributeSet attr)
            throws BadLocationException {
        StringBuffer sbTemp = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9. For
            // example, inserting "a1b2" stores "12".
            if (Character.isDigit(c)) {
                sbTemp.append(c);
            }
            // With a nonzero flowMode, the method returns after the first character and inserts
            // nothing.
            if (MainFrame.flowMode != 0) {
                return;
            }
        }
        super.insertString(fb, offset, sbTemp.toString(), attr);
    }
    
    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String str, AttributeSet attrs)
            throws BadLocationException {
        // Null text means a plain removal of length characters, so it is passed through
        // unfiltered.
        if (str != null) {
            StringBuffer sbTemp = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isDigit(c)) {
                    sbTemp.append(c);
                }
                if (MainFrame.flowMode != 0) {
                    return;
                }
            }
            str = sbTemp.toString();
        }
        super.replace(fb, offset, length, str, attrs);
    }
}
