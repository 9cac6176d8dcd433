/*
 * When an action fires, closes the trap receiver held in TrapReceiverPanel's static field, if one
 * is set. Any exception from closing is logged and not rethrown, so the event dispatch continues.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SessionCloseListener implements ActionListener
{
    final TrapReceiverPanel owner;

    SessionCloseListener(TrapReceiverPanel trapreceiverpanel)
    {
        owner = trapreceiverpanel;
        
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            if(TrapReceiverPanel.receiver != null)
            {
                TrapReceiverPanel.receiver.close();
            }
        }
        catch(Exception exception)
        {
            Logger.error(exception);
        }
    }

}
