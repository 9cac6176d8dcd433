/*
 * Turns the reported start result of the trap receiver into updates of the start and stop
 * controls; other message types are ignored, 0 is always returned and exceptions are dropped.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.v;

final class TrapStartCallback implements v {

    TrapStartCallback() {
    }

    public int handleMsg(byte pduType, int requestId, Object pdu) {
        // Message type 4 carries the start result of the trap receiver, 0 meaning success
        if (pduType == 4) {
            // The payload must be a Byte here.
            if (((Byte) pdu).byteValue() == 0) {
                TrapReceiver.setStartedState();
            } else {
                // On failure the port error dialog is shown over an.c(), then an.a(false) runs
                // before the controls return to the stopped state.
                TrapReceiver.cantStartTrapReceiverError(an.c(), MainFrame.getConfig().getDefaultTrapPort());
                an.a(false);
                TrapReceiver.setStoppedState();
            }
        }

        return 0;
    }

    public void handleException(Exception e) {
    }
}
