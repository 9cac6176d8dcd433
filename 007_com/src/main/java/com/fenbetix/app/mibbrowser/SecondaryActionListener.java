/*
 * Forwards any action event to MibBrowserController as the port view action, ignoring the event's
 * own details.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Dispatches the port view action */
final class SecondaryActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserController.dispatchAction(AgentStore.portViewLabel);
    }
}
