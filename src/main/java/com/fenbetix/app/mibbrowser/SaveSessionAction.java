/*
 * Delegates to SessionManager.saveSession() each time the action fires; it keeps no state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveSessionAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e) {
        SessionManager.saveSession();
    }
}
