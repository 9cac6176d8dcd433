/*
 * A JPasswordField whose two constructors set the echo character to '*', so typed characters show
 * as asterisks.
 */
package com.fenbetix.util;

import javax.swing.JPasswordField;

public class MaskedPasswordField extends JPasswordField
{
    public MaskedPasswordField() {
        this.setEchoChar('*');
    }
    
    public MaskedPasswordField(final String text) {
        super(text);
        this.setEchoChar('*');
    }
}
