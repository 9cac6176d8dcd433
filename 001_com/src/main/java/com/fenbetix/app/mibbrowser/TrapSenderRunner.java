/*
 * Opens the trap sender window from a new TablePanel, built around the given MIB node if there is
 * one, or with the default constructor if not.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibTreeNode;

class TrapSenderRunner implements Runnable {

    private MibTreeNode source = null;

    public TrapSenderRunner(MibTreeNode source) {
        this.source = source;
    }

    public void run() {
        if (source != null) {
            new TablePanel(source).showTrapSender();
        } else {
            new TablePanel().showTrapSender();
        }
    }
}
