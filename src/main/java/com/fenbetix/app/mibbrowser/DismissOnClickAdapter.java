package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DismissOnClickAdapter extends MouseAdapter
{

    DismissOnClickAdapter(NotificationWindow notificationwindow)
    {
        owner = notificationwindow;
    }

    /**
     * Cancels any pending timer first. The window is disposed whether or not a timer exists.
     */
    public void mouseClicked(MouseEvent mouseevent)
    {
        NotificationWindow notificationwindow = owner;
label0:
        {
            if(MainFrame.branchFlag == 0)
            {
                if(NotificationWindow.timerOf(notificationwindow) == null)
                    break label0;
                NotificationWindow.timerOf(owner).cancel();
            }
            notificationwindow = owner;
        }
        notificationwindow.dispose();
    }

    final NotificationWindow owner;
}
