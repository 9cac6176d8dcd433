/*
 * Restricts a Swing text document to numeric input. Each string passed to insertString must parse
 * as a float on its own, or be a lone "." or "-". Anything else is dropped with a beep. The check
 * runs only while the number-only flag is set.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.Logger2;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FloatInputDocument extends PlainDocument {
    private boolean _onlyAllowNumber = true;

    public boolean getOnlyAllowNumber() {
        return _onlyAllowNumber;
    }

    public void setOnlyNumberAllowed(boolean onlyAllowNumber) {
        _onlyAllowNumber = onlyAllowNumber;
    }

    public void insertString(int pos, String str, AttributeSet a) throws BadLocationException {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        if (appLoggers != null && _onlyAllowNumber) {
            // A lone dot or minus cannot parse by itself, but it is needed to type values such as
            // -0.5 one key at a time.
            if (str.equals(".") || str.equals("-")) {
            } else {
                try {
                    Float.parseFloat(str);
                } catch (Exception e) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
        }

        super.insertString(pos, str, a);
    }
}
