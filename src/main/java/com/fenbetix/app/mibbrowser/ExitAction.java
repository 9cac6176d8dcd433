/*
 * Calls MainFrame.exit() whenever the action fires, leaving all shutdown work to that method.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame.exit();
    }
}
