/*
 * Removes every non-digit from text that is inserted or that replaces a range before passing it
 * on, so the document only ever gains digits; Character.isDigit also accepts non-ASCII Unicode
 * digits.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class DigitsOnlyDocumentFilter extends DocumentFilter {
  public void insertString(DocumentFilter.FilterBypass fb, int offset, String text, AttributeSet attr)
      throws BadLocationException {

    StringBuffer newText = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (Character.isDigit(c)) {
        newText.append(c);
      }
    }

    super.insertString(fb, offset, newText.toString(), attr);

  }

  public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attr)
      throws BadLocationException {
    // A null text is a pure deletion and passes through unchanged; otherwise "a1b2" becomes "12".
    if (text != null) {
      StringBuffer newText = new StringBuffer();
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        if (Character.isDigit(c)) {
          newText.append(c);
        }
      }

      text = newText.toString();
    }

    super.replace(fb, offset, length, text, attr);

  }
}
