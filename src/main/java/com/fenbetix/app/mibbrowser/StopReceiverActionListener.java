/*
 * Stops the trap receiver by calling TrapMenuBar.stopTrapReceiver directly on click, whereas the
 * start actions queue their work.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopReceiverActionListener
implements ActionListener {
    StopReceiverActionListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        TrapMenuBar.stopTrapReceiver();
    }
}
