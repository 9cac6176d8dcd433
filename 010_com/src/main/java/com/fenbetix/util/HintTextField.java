/*
 * Text field that shows a hint through HintTextFieldUI while it is empty, and listens to its own
 * focus events to clear or reinstall the hint. getText returns an empty string when the content
 * equals the hint, so callers read the hint as empty input.
 */
package com.fenbetix.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class HintTextField extends JTextField implements FocusListener {
    private String hint;

    public HintTextField() {
        // Starts with an empty hint.
        this("");
    }

    public HintTextField(String hint) {
        super();
        setHint(hint);
        super.addFocusListener(this);
    }

    public void setHint(String hint) {
        this.hint = hint;
        // Each call installs a new HintTextFieldUI, replacing whatever UI was set before.
        setUI(new HintTextFieldUI(hint, true));
    }

    public void focusGained(FocusEvent e) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        // this.getText() is the override below, so content equal to the hint also counts as empty
        // and gets cleared.
        if (testFlag || this.getText().length() == 0) {
            super.setText("");
        }
    }

    public void focusLost(FocusEvent e) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        if (testFlag || this.getText().length() == 0) {
            // Reapplies the current hint, installing a fresh UI, when focus leaves an empty field.
            this.setHint(hint);
        }
    }


    public String getText() {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        String typed = super.getText();
        return !testFlag && typed.equals(hint) ? "" : typed;
    }
}
