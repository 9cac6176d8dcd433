/*
 * Disposes the ho window on an action only when ho.a returns true for it; on false the window
 * stays open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValidatedCloseListener implements ActionListener {
    final ho _this_0;

    ValidatedCloseListener(final ho ho) {
        this._this_0 = ho;
    }

    public void actionPerformed(ActionEvent e) {
        if (!ho.a(this._this_0)) {
            return;
        }
        this._this_0.dispose();
    }
}
