/*
 * On each mouse press, keeps the TrapSender's modify button in step with how many rows of _vbTable
 * are selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TrapSenderMouseAdapter extends MouseAdapter {
    final TrapSender sender;

    TrapSenderMouseAdapter(TrapSender trapsender) {
        this.sender = trapsender;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        String[] state = RuntimeState.getState();
        TrapSender trapsender = this.sender;
        if (state == null) {
            // With a null state, more than one selected row disables modify and returns. In any
            // other case, modify is enabled.
            if (trapsender._vbTable.getSelectedRowCount() > 1) {
                this.sender._modifyBtn.setEnabled(false);
                if (state == null) {
                    return;
                }
            }
            trapsender = this.sender;
        }
        trapsender._modifyBtn.setEnabled(true);
    }
}
