package com.fenbetix.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ok button listener of the open with a caller-supplied button panel: marks the selection as confirmed, so isOK reports true.
 */
class PanelOkListener implements ActionListener {

    PanelOkListener(TrapSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner._isOk = true;
    }

    final TrapSelectionDialog owner;
}
