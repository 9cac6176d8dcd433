package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;

/**
 * Trap receiver menu: mails the selected trap through the configured SMTP server.
 */
public class SendTrapMailAction extends BundleAction {

    @Override
    public void performAction() {
        TrapReceiverFrame.getInstance().sendMail();
    }

    @Override
    protected String getNameKey() {
        return "actions_send_trap_mail";
    }
}
