/*
 * Sets the MibBrowser's _isOk flag to true on each action event, and nothing here ever sets it
 * back to false.
 */
package com.fenbetix.trap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    final MibBrowser mibBrowser;

    OkActionListener(MibBrowser mibBrowser) {
        this.mibBrowser = mibBrowser;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.mibBrowser._isOk = true;
    }
}
