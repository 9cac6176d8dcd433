/*
 * Prepares the shared filter frame AppContext._filterFrame through showFilterFrame, centres it on
 * the main frame and makes it visible; any exception is logged instead of reaching the event
 * thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowFilterAction implements ActionListener
{

    ShowFilterAction(AppContext parent)
    {
        this.context = parent;
    }

    public void actionPerformed(ActionEvent chck)
    {
        try
        {
            AppContext._filterFrame.showFilterFrame();
            // The frame is centred before setVisible, so it appears already in its final position.
            SwingUtils.centerOnFrame(MainFrame.getFrame(), AppContext._filterFrame);
            AppContext._filterFrame.setVisible(true);
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }

    final AppContext context;
}
