/*
 * Action listener that forwards every action event to MibBrowserController as the "set" action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetActionListener implements ActionListener {
    SetActionListener() {
    }

    public void actionPerformed(ActionEvent evt) {
        MibBrowserController.dispatchAction("set");
    }
}
