package com.fenbetix.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ok button listener of the agent-properties open: marks the selection as confirmed, so isOK reports true.
 */
class AgentOkListener implements ActionListener {

    AgentOkListener(TrapSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner._isOk = true;
    }

    final TrapSelectionDialog owner;
}
