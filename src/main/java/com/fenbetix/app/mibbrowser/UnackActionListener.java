package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the "UNACK" command to AppContext's detail actions.
 */
class UnackActionListener implements ActionListener
{
    public void actionPerformed(ActionEvent event)
    {
        AppContext.performDetailAction("UNACK");
    }
}
