/*
 * Delegates to SessionManager.openSession() each time the action fires; it keeps no state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSessionAction implements ActionListener{
    @Override
    public void actionPerformed(ActionEvent e) {
        SessionManager.openSession();
    }
}
