package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Closes the trap tips window when it is clicked, cancelling its timer.
 */
class TimedDialogCloseAdapter extends MouseAdapter {
    final TrapTipsWindow this$0;

    TimedDialogCloseAdapter(TrapTipsWindow traptipswindow) {
        this.this$0 = traptipswindow;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        String[] state = RuntimeState.getState();
        TrapTipsWindow traptipswindow = this.this$0;
        if (state == null) {
            // The timer may be null if none was scheduled; it is cancelled before the window is
            // disposed.
            if (traptipswindow._timer != null)
                this.this$0._timer.cancel();
            traptipswindow = this.this$0;
        }
        traptipswindow.dispose();
    }
}
