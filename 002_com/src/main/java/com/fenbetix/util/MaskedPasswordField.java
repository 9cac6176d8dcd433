package com.fenbetix.util;

import javax.swing.JPasswordField;

/**
 * A PasswordField that the user must manually enter the password.
 * <p/>
 * If you must have a graphical design where a password field is
 * already pre-filled then you should consider
 * using com.fenbetix.util.ProgrammaticPasswordField class.
 *
 */
public class MaskedPasswordField extends JPasswordField {
    public MaskedPasswordField() {
        super();
        // Both constructors force '*' in place of the look and feel's default echo character.
        setEchoChar('*');
    }

    public MaskedPasswordField(String s) {
        super(s);
        setEchoChar('*');
    }
}
