/*
 * On any action, asks MainMenuBar to stop the running trap receiver.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopTrapReceiverListener implements ActionListener {

    public void actionPerformed(ActionEvent ev) {
        MainMenuBar.stopTrapReceiver();
    }
}
