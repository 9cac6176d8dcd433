/*
 * Hands this action to a new OpenPollTabThread and starts it, so the listener returns without
 * waiting for the work on the polling group.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class PollDataAction extends AbstractAction implements ActionListener {
    PollingGroup _pollData;

    public PollDataAction(PollingGroup pollData){
        _pollData=pollData;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        new OpenPollTabThread(this).start();
    }

}
