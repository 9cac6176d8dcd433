package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: opens the trap receiver window and connects it to the servers' trap
 * callbacks, so live traps show up in it.
 */
public class TrapListenerAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame frame = TrapReceiverFrame.getInstance();
        frame.connect();
        frame.open();
        frame.requestActive();
    }

    @Override
    protected String getNameKey() {
        return "actions_start_trapreceiver";
    }
}
