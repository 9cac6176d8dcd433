package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ConfigFlags;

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
            // are repainted. Errors are reported through ConfigFlags instead of reaching the event
            // thread.
            if (changedModules == null)
                return;
            MibRegistry.repaintAll(changedModules);
        }
        catch (Exception ex)
        {
            ConfigFlags.error(ex);
        }
    }
}
