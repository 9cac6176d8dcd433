package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the "CLEAR" command to AppContext's detail actions.
 */
class ClearActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event)   {
       AppContext.performDetailAction("CLEAR");
    }
}
