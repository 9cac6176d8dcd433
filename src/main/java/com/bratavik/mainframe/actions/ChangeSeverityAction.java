package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: asks the server to give the selected trap another severity.
 */
public class ChangeSeverityAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().changeSeverity();
    }

    @Override
    protected String getNameKey() {
        return "actions_change_severity";
    }
}
