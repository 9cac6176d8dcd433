package com.fenbetix.util;

import javax.swing.text.Document;

/**
 * A PasswordField whose value can be set programmatically.  This type
 * of PasswordField can be used to show pre-saved passwords.
 */
public class ProgrammaticPasswordField extends MaskedPasswordField {

    public ProgrammaticPasswordField() {
        super();
    }

    public ProgrammaticPasswordField(String s) {
        // Uses the no-arg super and then setText(), so the initial text passes through the
        // override below and its _isSetting handling.
        super();
        setText(s);
    }

    protected Document createDefaultModel() {
        return new PasswordFieldDocument(this);
    }

    /**
     * Starts true and is left false after each setText(), so it is true only before the first
     * setText() completes and while one is running.
     */
    boolean _isSetting = true;

    public void setText(String s) {
        _isSetting = true;
        super.setText(s);
        _isSetting = false;
    }

}
