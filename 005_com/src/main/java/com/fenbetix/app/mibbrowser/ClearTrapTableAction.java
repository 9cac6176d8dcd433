/*
 * Empties the trap table model held by ActionOwner. Any exception from fetching or clearing it is
 * logged through Logger2 and is not rethrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTrapTableAction
    implements ActionListener
{

    ClearTrapTableAction()
    {
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            ActionOwner.getTrapTableModel().clear();
        }
        catch(Exception exception)
        {
            Logger2.error(exception);
        }
    }
}
