/*
 * Closes its NotificationWindow on any mouse click. When the window has a timer, the timer is
 * cancelled before the window is disposed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DismissOnClickAdapter extends MouseAdapter
{

    DismissOnClickAdapter(NotificationWindow window)
    {
        owner = window;
    }

    public void mouseClicked(MouseEvent e)
    {
        NotificationWindow window = owner;
label0:
        {
            if(MainFrame.branchFlag == 0)
            {
                // A window without a timer skips the cancel and goes straight to dispose.
                if(NotificationWindow.timerOf(window) == null)
                    break label0;
                NotificationWindow.timerOf(owner).cancel();
            }
            window = owner;
        }
        window.dispose();
    }

    final NotificationWindow owner;
}
