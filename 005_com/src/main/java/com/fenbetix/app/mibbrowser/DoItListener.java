/*
 * Calls LicenseRevoker.doIt on every action event and ignores the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoItListener implements ActionListener{
    public void actionPerformed(ActionEvent e) {
		LicenseRevoker.doIt();
    }
}
