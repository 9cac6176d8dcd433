/*
 * Forwards a click to AppContext.performDetailAction with the fixed command "ACK" and keeps no
 * state of its own.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AckTrapListener
implements ActionListener {
    AckTrapListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        AppContext.performDetailAction("ACK");
    }
}
