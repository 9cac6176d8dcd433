/*
 * Delegates to MibBrowserMenus.manageSnmpV3User() when fired; it keeps no state of its own.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManageSnmpV3UserAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        MibBrowserMenus.manageSnmpV3User();
    }

}
