package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TrapSenderMouseAdapter extends MouseAdapter {
    final TrapSender this$0;

    TrapSenderMouseAdapter(TrapSender trapsender) {
        this.this$0 = trapsender;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        String[] state = RuntimeState.getState();
        TrapSender trapsender = this.this$0;
        if (state == null) {
            // With more than one row selected, Modify is disabled and the method returns;
            // otherwise it is enabled.
            if (trapsender._vbTable.getSelectedRowCount() > 1) {
                this.this$0._modifyBtn.setEnabled(false);
                if (state == null) {
                    return;
                }
            }
            trapsender = this.this$0;
        }
        trapsender._modifyBtn.setEnabled(true);
    }
}
