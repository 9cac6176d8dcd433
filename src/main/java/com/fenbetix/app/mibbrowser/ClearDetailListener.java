/*
 * Forwards a click to AppContext.performDetailAction with the fixed command "CLEAR" and holds no
 * state of its own.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearDetailListener
implements ActionListener {
    ClearDetailListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        AppContext.performDetailAction("CLEAR");
    }
}
