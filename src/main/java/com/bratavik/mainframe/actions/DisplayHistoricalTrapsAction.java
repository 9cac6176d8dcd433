package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: asks for a time range and loads the traps of that period from the server.
 */
public class DisplayHistoricalTrapsAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().showHistoricalTraps();
    }

    @Override
    protected String getNameKey() {
        return "actions_display_historical_traps";
    }
}
