/*
 * Opens an UnloadMibDialog over the main frame on each action event. Any exception thrown while
 * building or showing it is logged through Logger2 and does not reach the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenUserDialogListener implements ActionListener
{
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
