/*
 * Restricts a Swing text document to whole-number input: while the restriction flag is set, any
 * inserted string that Integer.parseInt rejects is dropped with a beep and never reaches the
 * document.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.Logger2;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerInputDocument extends PlainDocument {
    private boolean _restriction = true;

    public boolean isRestriction() {
        return _restriction;
    }

    public void setRestriction(boolean restriction) {
        _restriction = restriction;
    }

    public void insertString(int pos, String str, AttributeSet a) throws BadLocationException {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        if (appLoggers != null && _restriction) {
            // Each inserted chunk is checked alone, so typing a lone "-" is rejected, while
            // pasting "-5" in one piece passes.
            try {
                Integer.parseInt(str);
            } catch (Exception e) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        super.insertString(pos, str, a);
    }
}
