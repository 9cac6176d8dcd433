/*
 * Button action that ends the application through MainFrame.exit on each click.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MainFrame.exit();
    }
}
