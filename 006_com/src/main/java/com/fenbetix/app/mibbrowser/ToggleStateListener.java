/*
 * Flips a CloseableDialog between active and inactive each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleStateListener implements ActionListener {
    private final CloseableDialog owner;

    ToggleStateListener(CloseableDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        int p = MainFrame.p;
        // An inactive owner is activated and the method returns; when MainFrame.p is zero, only an
        // already active owner reaches deactivate.
        boolean active = CloseableDialog.isActive(owner);

        if (p == 0) {
            if (!active) {
                CloseableDialog.activate(owner);
                if (p == 0) {
                    return;
                }
            }

            CloseableDialog.deactivate(owner);
        }
    }
}
