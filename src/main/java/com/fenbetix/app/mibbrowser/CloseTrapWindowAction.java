/*
 * Closes AppContext._trapdWindow on each action and logs, rather than rethrows, any exception
 * raised while closing.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTrapWindowAction implements ActionListener
{

    CloseTrapWindowAction(AppContext parent)
    {
        this.context = parent;
    }

    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            // While RuntimeState.getState() returns null, a window that does not exist means there
            // is nothing to close, so the action returns without a message.
            if(RuntimeState.getState() == null && AppContext._trapdWindow == null)
            {
                return;
            }
            AppContext._trapdWindow.close();
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }

    final AppContext context;

}
