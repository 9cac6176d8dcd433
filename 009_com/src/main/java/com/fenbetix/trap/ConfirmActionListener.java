/*
 * Marks the owning MibBrowser as confirmed by setting its _isOk flag when the action fires, and
 * repeated firings leave it true.
 */
package com.fenbetix.trap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {
    final MibBrowser mibBrowser;

    ConfirmActionListener(MibBrowser mibBrowser) {
        this.mibBrowser = mibBrowser;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.mibBrowser._isOk = true;
    }
}
