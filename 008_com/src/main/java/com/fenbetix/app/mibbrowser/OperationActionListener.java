/*
 * Action handler that runs whichever operation AgentHistory.selectedOperation names, reading it
 * fresh at the moment of each event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OperationActionListener implements ActionListener {
    OperationActionListener() {
    }

    public void actionPerformed(ActionEvent e) {
        BrowserActions.perform(AgentHistory.selectedOperation);
    }

}
