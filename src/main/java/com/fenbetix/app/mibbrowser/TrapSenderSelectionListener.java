/*
 * Enables the trap sender's modify button only while at most one row of _vbTable is selected,
 * including none, and checks again on each mouse press.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TrapSenderSelectionListener extends MouseAdapter {
    final TrapSender sender;

    TrapSenderSelectionListener(TrapSender trapsender) {
        super();
        sender = trapsender;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        if (sender._vbTable.getSelectedRowCount() > 1) {
            sender._modifyBtn.setEnabled(false);
            return;
        }
        sender._modifyBtn.setEnabled(true);
    }
}
