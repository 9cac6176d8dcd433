/*
 * Each action event creates a new SessionManager and calls openSession; nothing is kept between
 * events.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSessionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        SessionManager sessionManager = new SessionManager();
        sessionManager.openSession();
    }
}
