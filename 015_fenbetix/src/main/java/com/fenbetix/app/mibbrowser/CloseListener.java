/*
 * Disposes the ho window it was built with whenever its action fires, with no check first.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
    final ho _this_0;

    CloseListener(final ho ho) {
        this._this_0 = ho;
    }

    public void actionPerformed(ActionEvent e) {
        this._this_0.dispose();
    }
}
