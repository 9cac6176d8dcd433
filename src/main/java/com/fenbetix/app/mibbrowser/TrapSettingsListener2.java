/*
 * Action handler that builds the trap receiver settings dialog over the main frame, logging any
 * exception instead of propagating it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSettingsListener2 implements ActionListener 
{

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // The title is set after construction, and no reference to the dialog is kept.
            new TrapReceiverSettingsDialog(MainFrame.getFrame()).setTitle("Trap Receiver Settings");
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }

    TrapSettingsListener2()
    {
    }
}
