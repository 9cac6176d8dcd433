/*
 * Empties the shared trap table model AppContext._trapTableModel2 on each action, catching and
 * logging any exception so that it does not reach the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTrapTableAction implements ActionListener
{

    ClearTrapTableAction(AppContext parent)
    {
        this.context = parent;
    }

    public void actionPerformed(ActionEvent chck)
    {
        try
        {
            AppContext._trapTableModel2.clear();
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }

   final AppContext context;

}
