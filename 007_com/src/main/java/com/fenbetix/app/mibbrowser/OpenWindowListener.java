/*
 * Queues a NetworkDiscoveryRunnable on the Swing event thread, where it runs after the current
 * event finishes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class OpenWindowListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new NetworkDiscoveryRunnable());
    }
}
