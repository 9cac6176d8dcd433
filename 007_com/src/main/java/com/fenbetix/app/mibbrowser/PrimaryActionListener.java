/*
 * Forwards any action event to MibBrowserController as the graph view action, ignoring the event's
 * own details.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Dispatches the graph view action */
final class PrimaryActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserController.dispatchAction(AgentStore.graphViewLabel);
    }
}
