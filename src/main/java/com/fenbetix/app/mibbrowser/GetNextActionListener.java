/*
 * Runs the get-next operation by passing the command string "getnext" to MibBrowserMain.goAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetNextActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        MibBrowserMain.goAction("getnext");
    }
}
