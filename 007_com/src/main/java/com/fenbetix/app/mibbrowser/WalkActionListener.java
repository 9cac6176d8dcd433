/*
 * Forwards every action event to MibBrowserController as the "walk" command.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WalkActionListener
implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        MibBrowserController.dispatchAction("walk");
    }
}
