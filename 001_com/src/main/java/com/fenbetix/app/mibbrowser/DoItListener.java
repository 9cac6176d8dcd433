/*
 * Calls LicenseRevoker.doIt on each action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoItListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        LicenseRevoker.doIt();
    }
}
