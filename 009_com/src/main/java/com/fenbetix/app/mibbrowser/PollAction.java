/*
 * Action that, when triggered, starts a PollTableOpener and hands it this action, which carries
 * the PollingGroup to poll in _pollData.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class PollAction extends AbstractAction implements ActionListener
{
    PollingGroup _pollData;

    public PollAction(PollingGroup pollData)
    {
        _pollData = pollData;
    }

    public void actionPerformed(ActionEvent ev)
    {
        new PollTableOpener(this).start();
    }
}
