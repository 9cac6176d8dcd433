package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls MibTreeController.showResultText when the action fires and logs any exception instead of
 * letting it escape.
 */
class ResetActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        try {
            MibTreeController.showResultText();
        }
        catch(Exception ex) {
            Logger2.error(ex);
        }
    }
}
