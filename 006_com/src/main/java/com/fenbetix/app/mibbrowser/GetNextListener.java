/*
 * Forwards every action event to MibTreeController.goAction with the operation string "getnext",
 * ignoring the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetNextListener implements ActionListener
{

    public void actionPerformed(ActionEvent event)
    {
        MibTreeController.goAction("getnext");
    }

    
} // end
