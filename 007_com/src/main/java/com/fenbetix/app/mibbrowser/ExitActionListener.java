/*
 * Responds to every action event by calling MibBrowserController.showFindDialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener
implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        MibBrowserController.showFindDialog();
    }
}
