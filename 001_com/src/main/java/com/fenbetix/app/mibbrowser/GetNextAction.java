/*
 * Runs the panel's "getnext" operation through MibBrowserPanel.goAction whenever the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetNextAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserPanel.goAction("getnext");
    }
}
