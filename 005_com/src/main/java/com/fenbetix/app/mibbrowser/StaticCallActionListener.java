/*
 * Action listener that opens the USM user tab through MibBrowserMenus on every event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StaticCallActionListener implements ActionListener {
    public void actionPerformed(ActionEvent ex) {
        MibBrowserMenus.runOpenUsmUserTab();
    }
}
