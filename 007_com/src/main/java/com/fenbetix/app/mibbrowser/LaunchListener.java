/*
 * On each action, creates a fresh SessionManager and calls openSession on it; no state is kept
 * between clicks.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchListener implements ActionListener
{

    @Override
    public void actionPerformed(ActionEvent e)
    {
        SessionManager fileViewerDialog = new SessionManager();
        fileViewerDialog.openSession();
    }
}
