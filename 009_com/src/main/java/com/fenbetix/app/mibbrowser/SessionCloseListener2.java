/*
 * Tears down a SwitchPortViewPanel when its close control fires. The update thread is ended first,
 * then the panel's SNMP session, if there is one, is closed and its field cleared.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class SessionCloseListener2 implements CloseListener
{
    final SwitchPortViewPanel owner;

    SessionCloseListener2(SwitchPortViewPanel switchportviewpanel)
    {
        owner = switchportviewpanel;
    }

    public void closeOperation(MouseEvent mouseevent)
    {
        String[] s = RuntimeState.getState();
    
        owner.endUpdateThread();
    
        SnmpSession session = owner._session;
        if(s == null)
        {
            if(session == null)
                return;
            session = owner._session;
        }
        session.close();
        // With the field cleared, a later close only ends the update thread and returns before
        // touching a session.
        owner._session = null;
    }
}
