/*
 * A JTextField that installs a HintTextFieldUI built from its hint string. The field registers
 * itself as its own focus listener. On focus gain an empty field is cleared, and on focus loss an
 * empty field gets the hint UI again. getText reports text equal to the hint as empty, so callers
 * never read the hint as input.
 */
package com.fenbetix.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class HintTextField extends JTextField implements FocusListener
{
    private String hint;
    
    public HintTextField() {
        this("");
    }
    
    public HintTextField(final String hint) {
        this.setHint(hint);
        super.addFocusListener(this);
    }
    
    /**
     * Each call installs a new HintTextFieldUI, replacing the current UI.
     */
    public void setHint(final String hint) {
        this.hint = hint;
        this.setUI(new HintTextFieldUI(hint, true));
    }
    
    public void focusGained(final FocusEvent arg0) {
        final int[] flags = MibBrowserUtil.getFlags();
        if (flags == null) {
            if (this.getText().length() != 0) {
                return;
            }
        }
        // Reached when getText() is empty, which includes text equal to the hint, so a hint held
        // as text is removed.
        super.setText("");
    }
    
    public void focusLost(final FocusEvent arg0) {
        final int[] flags = MibBrowserUtil.getFlags();
        if (flags == null) {
            if (this.getText().length() != 0) {
                return;
            }
        }
        this.setHint(this.hint);
    }
    
    // the hint itself counts as empty text
    public String getText() {
        final int[] flags = MibBrowserUtil.getFlags();
        final String text = super.getText();
        String result = text;
        if (flags == null) {
            result = result.equals(this.hint) ? "" : text;
        }
        return result;
    }
}
