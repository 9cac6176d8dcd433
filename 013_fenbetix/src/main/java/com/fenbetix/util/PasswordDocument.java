/*
 * Document behind a PasswordTextField that decides, on each insertion, whether the field should
 * drop its masking and how the typed text lands in it.
 */
package com.fenbetix.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class PasswordDocument extends PlainDocument {
    final PasswordTextField passwordField;

    PasswordDocument(PasswordTextField passwordField1) {
        this.passwordField = passwordField1;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
        // Typing reveals the text by clearing the echo character, unless the
        // field keeps its echo character.
        if (str == null) {
            // A null insertion adds nothing and leaves the echo character as it is.
            return;
        } else if (!PasswordTextField.keepsEchoChar(passwordField)
                && this.passwordField.getEchoChar() != 0) {
            // A field that already holds masked text has all of it replaced by the typed text
            // instead of inserting at offs; setText refills this document itself, so the super
            // call is skipped.
            if (this.passwordField.getPassword().length > 0) {
                this.passwordField.setText(str);
                this.passwordField.setEchoChar((char) 0);
                return;
            }

            // An empty field is unmasked and then takes the text through the normal insertion
            // below.
            this.passwordField.setEchoChar((char) 0);
        }

        super.insertString(offs, new String(str), a);
    }
}
