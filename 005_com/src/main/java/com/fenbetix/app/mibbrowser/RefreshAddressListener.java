/*
 * Forwards any action event to OperationBar.performAddressAction and does not use the event
 * itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAddressListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
        OperationBar.performAddressAction();
    }
}
