/*
 * Opens the trap sender window, prefilled from the given MibNode when one was supplied and the
 * mode isn't 0, and empty otherwise.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

class TrapSenderOpener implements Runnable {
    private MibNode _node = null;

    public TrapSenderOpener(MibNode node) {
        this._node = node;
    }

    @Override
    public void run() {
        int mode = BuildMode.getMode();
        if (mode != 0 && this._node != null) {
            (new TrapSender(this._node)).showTrapSender();
            return;
        }

        (new TrapSender()).showTrapSender();
    }
}
