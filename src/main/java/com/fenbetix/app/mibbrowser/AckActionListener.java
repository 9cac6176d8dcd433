package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the "ACK" command to AppContext's detail actions.
 */
class AckActionListener implements ActionListener
{
    public void actionPerformed(ActionEvent event)   {
   AppContext.performDetailAction("ACK");
    }
}
