/*
 * Queues a StartReceiverButtonTask with SwingUtilities.invokeLater on each click, so
 * AppContext.startTrapReceiver runs later on the event dispatch thread, after the current event
 * finishes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class StartReceiverButtonListener
implements ActionListener {
    final AppContext panel;

    StartReceiverButtonListener(AppContext appContext) {
        this.panel = appContext;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        SwingUtilities.invokeLater(new StartReceiverButtonTask(this));
    }
}
