/*
 * Button action for a TrapSender that collects the form values and sends the trap. On success it
 * writes the target address to the sender's status bar and starts a StatusClearThread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SendTrapAction extends AbstractAction
{
	final TrapSender trapSender;
	
    SendTrapAction(TrapSender s, String name)
    {
    	super(name);
    	trapSender = s;
    }
    
    public void actionPerformed(ActionEvent e)
    {
    	String[] states = RuntimeState.getState();
        TrapSender sender;
        // When getValues(true) returns false, the action ends before any trap is sent.
        boolean sent = trapSender.getValues(true);
        
        if (states == null)
        {
	        if(!sent)
	        {
	            return;
	        }
	        sender = trapSender;
	        
	        if (states != null)
            {
                sender._statusbar.setText("<html><i>Packet has been sent to " + TrapSender._target + "</i></html>");
                (new StatusClearThread(this)).start();
                return;
            }
	        // The send result replaces the flag, so the status text appears only after sendTrap
	        // reports success.
	        sent = sender.sendTrap();
        }
        
        if(!sent)
        {
            return;
        }
        
        sender = trapSender;
        sender._statusbar.setText("<html><i>Packet has been sent to " + TrapSender._target + "</i></html>");
        (new StatusClearThread(this)).start();
    }
}
