/*
 * Disposes the AgentDialog without writing its result or setting its changed flag, which is the
 * opposite of ApplyAgentAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the AgentDialog.
 */
class CancelAction implements ActionListener {
    private final AgentDialog dialog;

    CancelAction(AgentDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
