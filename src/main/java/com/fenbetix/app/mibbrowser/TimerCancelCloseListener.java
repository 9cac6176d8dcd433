/*
 * Closes the trap tips window on any mouse click, first cancelling its timer when one is set.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TimerCancelCloseListener extends MouseAdapter {
    final TrapTipsWindow window;

    TimerCancelCloseListener(final TrapTipsWindow trapTipsWindow) {
        super();
        window = trapTipsWindow;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // _timer may be null when no timer was scheduled for this window.
        if (window._timer != null) {
            window._timer.cancel();
        }
        window.dispose();
    }
}
