/*
 * Each action queues a StartTrapReceiverTask on the Swing event queue with invokeLater, so
 * AppContext.startTrapReceiver runs after the current event has finished.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartTrapReceiverAction implements ActionListener
{

    StartTrapReceiverAction(AppContext parent)
    {
        this.context = parent;
    }

    public void actionPerformed(ActionEvent evt)
    {
        javax.swing.SwingUtilities.invokeLater(new StartTrapReceiverTask(this));
    }

    final AppContext context;
}
