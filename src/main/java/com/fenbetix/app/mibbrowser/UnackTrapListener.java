/*
 * Forwards a click to AppContext.performDetailAction with the fixed command "UNACK", the
 * counterpart of the "ACK" action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnackTrapListener
implements ActionListener {
    UnackTrapListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        AppContext.performDetailAction("UNACK");
    }
}
