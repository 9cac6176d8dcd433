/*
 * Forwards each action event to LicenseUtil.doIt and ignores the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoItListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        LicenseUtil.doIt();
    }
}
