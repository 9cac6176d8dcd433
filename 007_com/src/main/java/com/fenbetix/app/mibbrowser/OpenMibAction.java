/*
 * Saves the current session through a new SessionManager each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenMibAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        SessionManager sessionManager = new SessionManager();
        sessionManager.saveSession();
    }
}
