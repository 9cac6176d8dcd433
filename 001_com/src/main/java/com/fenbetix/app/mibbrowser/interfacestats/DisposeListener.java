/*
 * Action listener that disposes the PortSettingsDialog it was given whenever its action fires,
 * closing that dialog.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener {
    DisposeListener(PortSettingsDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

    PortSettingsDialog dialog;
}
