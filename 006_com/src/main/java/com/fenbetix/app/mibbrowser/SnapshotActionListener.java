/*
 * Action listener that calls ConnectionManager.doSnapshot each time its action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        ConnectionManager.doSnapshot();
    }
}
