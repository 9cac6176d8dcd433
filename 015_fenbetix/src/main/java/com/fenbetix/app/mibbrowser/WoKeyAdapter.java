/*
 * Calls wo.a with its owner on every key release, while key presses and typed keys are ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class WoKeyAdapter extends KeyAdapter {
    final wo _this_0;

    WoKeyAdapter(final wo wo2) {
        this._this_0 = wo2;
    }

    public void keyReleased(KeyEvent e) {
        wo.a(this._this_0);
    }
}
