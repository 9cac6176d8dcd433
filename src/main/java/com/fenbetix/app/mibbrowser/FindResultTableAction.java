/*
 * Forwards the action to MibBrowserMain.findResultTable(); the listener itself holds no state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindResultTableAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        MibBrowserMain.findResultTable();
    }
}
