package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearDataListener implements ActionListener
{

    /**
     * Ignores the event details and calls ActionState.openCiscoSnapshot.
     */
    public void actionPerformed(ActionEvent e)
    {
        ActionState.openCiscoSnapshot();
    }
}
