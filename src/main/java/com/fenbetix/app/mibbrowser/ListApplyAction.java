/*
 * Loads MIB files through MainFrame.loadMib and, when it returns a non-null list, refreshes the
 * MIB tree with them. Any exception is logged, not propagated.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListApplyAction implements ActionListener
{
    public void actionPerformed(ActionEvent ev)
    {
        try
        {
            String[] files = MainFrame.loadMib();
            if (files != null)
            {
                MainFrame.reFreshTree(files);
            }
        }
        catch (Exception ex)
        {
            Logger.error(ex);
        }
    }

}
