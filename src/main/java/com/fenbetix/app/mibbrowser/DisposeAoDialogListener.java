/*
 * Closes the AgentPropertiesDialog passed in at construction by calling dispose on it whenever the
 * action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("ALL")
class DisposeAoDialogListener implements ActionListener {
    final AgentPropertiesDialog dialog;

    DisposeAoDialogListener(AgentPropertiesDialog agentPropertiesDialog) {
        this.dialog = agentPropertiesDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.dispose();
    }
}
