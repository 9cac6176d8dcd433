/*
 * Action listener that passes every event straight to MainFrame.exit.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MainFrame.exit();
    }
}
