/*
 * Action handler that starts an SNMP GET by passing the operation name "get" to
 * BrowserActions.perform, whatever the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GetActionListener implements ActionListener {
    GetActionListener() {
    }

    public void actionPerformed(ActionEvent e) {
        BrowserActions.perform("get");
    }

}
