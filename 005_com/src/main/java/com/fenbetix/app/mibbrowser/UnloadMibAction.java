/*
 * Opens a modal UnloadMibsDialog over the main frame on each action, so setVisible blocks until it
 * closes. Any exception is logged, not rethrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnloadMibAction implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            UnloadMibsDialog dlg = new UnloadMibsDialog(MainFrame.getFrame());
            dlg.setVisible(true);
        }
        catch (Exception e1)
        {
            Logger2.error(e1);
        }
    }
}
