/*
 * Forwards each action event to ViewType.advancedButtonPressed and ignores the event object.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdvancedButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        ViewType.advancedButtonPressed();
    }
}
