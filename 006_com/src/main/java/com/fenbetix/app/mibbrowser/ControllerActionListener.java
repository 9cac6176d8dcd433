/*
 * Closes the About dialog given at construction, through AboutDialog.closeAbout, when the button
 * action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionListener implements ActionListener {
    private final AboutDialog controller;

    ControllerActionListener(AboutDialog controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        AboutDialog.closeAbout(controller);
    }
}
