/*
 * Makes the given window visible again; TrayIconHelper attaches it to the tray's Restore item.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowAction implements ActionListener {
    final Window frame;

    ShowWindowAction(Window frame) {
        this.frame = frame;
    }


    public void actionPerformed(ActionEvent e) {
        frame.setVisible(true);
    }
}
