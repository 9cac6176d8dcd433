package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs MibTreeController.goAction with the "set" command when the action fires.
 */
class SetActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibTreeController.goAction("set");
    }
}
