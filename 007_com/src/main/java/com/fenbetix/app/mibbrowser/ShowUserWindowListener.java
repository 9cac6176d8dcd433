/*
 * Shows the shared trap filter dialog held in ActionState by restoring its fields, centring it on
 * the main frame and making it visible. Any exception is logged instead of reaching the event
 * thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;
import com.belvario.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowUserWindowListener implements ActionListener
{

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            ActionState.trapFilter.restoreFields();
            SwingUtils.centerOnFrame(MainFrame.getFrame(),
                                     ActionState.trapFilter);
            ActionState.trapFilter.setVisible(true);
        }
        catch (Exception ex)
        {
            Logger.error(ex);
        }
    }
}
