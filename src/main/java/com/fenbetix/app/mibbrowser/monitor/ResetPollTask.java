/*
 * Timer task that, when it fires, passes its toggle button to the owning listener's
 * resetPollAction and does nothing else.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.BorderedToggleButton;

import java.util.TimerTask;

class ResetPollTask extends TimerTask {
    final BorderedToggleButton toggle;

    final PollToggleListener owner;

    ResetPollTask(PollToggleListener owner, BorderedToggleButton toggle) {
        this.owner = owner;
        this.toggle = toggle;
    }

    public void run() {
        owner.resetPollAction(toggle);
    }
}
