package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the "ACK" command to MainContext's detail actions.
 */
class AckActionListener implements ActionListener
{
    public void actionPerformed(ActionEvent event)   {
   MainContext.performDetailAction("ACK");
    }
}
