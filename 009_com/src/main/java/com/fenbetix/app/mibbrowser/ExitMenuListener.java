/*
 * Menu action that ends the application by calling MainFrame.exit on each click.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitMenuListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MainFrame.exit();
    }
}
