/*
 * Runs MibTreeController.goAction with the "walk" command when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WalkActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibTreeController.goAction("walk");
    }
}
