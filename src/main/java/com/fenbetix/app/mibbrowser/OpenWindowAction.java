/*
 * Opens an UnloadMibDialog owned by the main frame; any exception while building or showing it is
 * logged through Logger2 instead of propagating.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenWindowAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            new UnloadMibDialog(MainFrame.getFrame()).setVisible(true);
        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
    }
}
