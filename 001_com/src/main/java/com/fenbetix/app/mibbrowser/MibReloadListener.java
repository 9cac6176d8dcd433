package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MibReloadListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            String[] changedModules = MainFrame.loadMib();
            // A null result means there is nothing to repaint. Otherwise only the changed modules
            // are repainted. Errors are reported through Logger2 instead of reaching the event
            // thread.
            if (changedModules == null)
                return;
            MibRegistry.repaintAll(changedModules);
        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
    }
}
