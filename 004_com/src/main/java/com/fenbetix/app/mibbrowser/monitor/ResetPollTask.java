package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.ToggleButton;

import java.util.TimerTask;

class ResetPollTask extends TimerTask {
    final ToggleButton toggle;

    final PollToggleListener owner;

    ResetPollTask(PollToggleListener owner, ToggleButton toggle) {
        this.owner = owner;
        this.toggle = toggle;
    }

    /**
     * Runs on the java.util.Timer thread, not the Swing event thread.
     */
    public void run() {
        owner.resetPollAction(toggle);
    }
}
