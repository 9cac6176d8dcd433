/*
 * Handles a rate toggle on a graph pane by clearing the pane's graph and then passing a new rate
 * setting to its polling thread.
 */
package com.fenbetix.app.mibbrowser;

import com.ui.PollButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RateToggleAction extends AbstractAction {
    private final PollButton toggle;
    private final GraphPane owner;

    RateToggleAction(GraphPane owner, PollButton toggle) {
        this.owner = owner;
        this.toggle = toggle;
    }

    public void actionPerformed(ActionEvent event) {
        GraphPane.clearGraph( this.owner );

        PollingThread2 pollThread = GraphPane.getUpdater( this.owner );
        boolean toggleState = this.toggle.getState();

        // When MainFrame.p is zero, the toggle's state is inverted first, so setRate receives the
        // opposite of getState().
        if (MainFrame.p == 0) {
            toggleState = !toggleState;
        }
        pollThread.setRate( toggleState );
    }
}
