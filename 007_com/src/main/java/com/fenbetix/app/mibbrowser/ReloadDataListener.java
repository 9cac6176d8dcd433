package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadDataListener implements ActionListener
{

    /**
     * Ignores the event details and calls ActionState.openSnapshot.
     */
    public void actionPerformed(ActionEvent e)
    {
        ActionState.openSnapshot();
    }
}
