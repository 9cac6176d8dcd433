package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any action to MibBrowserController.dispatchAction, using AgentStore.graphViewLabel as
 * the action name.
 */
final class SelectModeListener
implements ActionListener {
    SelectModeListener() {
    }

    public void actionPerformed(ActionEvent actionEvent) {
        MibBrowserController.dispatchAction(AgentStore.graphViewLabel);
    }
}
