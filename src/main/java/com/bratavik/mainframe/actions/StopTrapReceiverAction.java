package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: stops receiving live traps in this console, disconnecting the trap
 * receiver window from the servers and closing it. The trap receiver service keeps running.
 */
public class StopTrapReceiverAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame frame = TrapReceiverFrame.getInstance();
        if (frame.isConnected()) {
            frame.disconnect();
        }
        frame.close();
    }

    @Override
    protected String getNameKey() {
        return "actions_stop_trapreceiver";
    }
}
