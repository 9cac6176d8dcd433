package com.fenbetix.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ok button listener of the open that builds its own Ok and Cancel buttons: marks the selection as confirmed, so isOK reports true.
 */
class DialogOkListener implements ActionListener {

    DialogOkListener(TrapSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner._isOk = true;
    }

    final TrapSelectionDialog owner;
}
