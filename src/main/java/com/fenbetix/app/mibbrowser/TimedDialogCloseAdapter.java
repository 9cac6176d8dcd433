/*
 * With a null state, a click cancels the window's _timer when one is set and then disposes the
 * window; with a non-null state, the window is disposed and the timer is left alone.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Closes the trap tips window when it is clicked, cancelling its timer.
 */
class TimedDialogCloseAdapter extends MouseAdapter {
    final TrapTipsWindow window;

    TimedDialogCloseAdapter(TrapTipsWindow traptipswindow) {
        this.window = traptipswindow;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        String[] state = RuntimeState.getState();
        TrapTipsWindow traptipswindow = this.window;
        if (state == null) {
            if (traptipswindow._timer != null)
                this.window._timer.cancel();
            traptipswindow = this.window;
        }
        traptipswindow.dispose();
    }
}
