/*
 * Closes the current trap session when the action fires. With no session it does nothing, and any
 * exception from the lookup or the close is logged rather than thrown to the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseConnectionAction implements ActionListener {

    @Override
	public void actionPerformed(ActionEvent e) {
        try {
			TrapReceiverThread trapSession = BrowserMenuManager.getCurrentTrapSession(); 

            if(trapSession == null)
            {
                return;
            }
			trapSession = BrowserMenuManager.getCurrentTrapSession();
			
            trapSession.close();
        } catch (Exception ee) {
			Logger2.error(ee);
		}
    }
}
