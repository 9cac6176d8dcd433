/*
 * On each action, creates a fresh SessionManager and calls openSession on it; nothing is kept
 * between actions.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSessionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            SessionManager sm = new SessionManager();
            sm.openSession();
        }
    }
