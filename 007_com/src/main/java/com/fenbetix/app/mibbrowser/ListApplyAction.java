package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListApplyAction implements ActionListener
{
    /**
     * Asks for MIB files and loads them. A null result loads nothing, and any error is only
     * logged.
     */
    public void actionPerformed(ActionEvent ev)
    {
        try
        {
            String[] files = MibBrowserApp.chooseMibFiles();
            if (files != null)
            {
                MibBrowserApp.loadMibs(files);
            }
        }
        catch (Exception ex)
        {
            Logger.error(ex);
        }
    }

}
