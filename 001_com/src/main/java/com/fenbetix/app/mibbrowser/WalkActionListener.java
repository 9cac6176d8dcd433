/*
 * Starts a walk by calling MibBrowserPanel.goAction with the action name "walk".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to run walk action.
 */
class WalkActionListener implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
        MibBrowserPanel.goAction("walk");
    }
}
