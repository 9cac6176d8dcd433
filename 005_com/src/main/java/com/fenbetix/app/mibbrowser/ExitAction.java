/*
 * Ignores the event and hands control straight to MainFrame.exit.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("ALL")
class ExitAction implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
        MainFrame.exit();
    }
}
