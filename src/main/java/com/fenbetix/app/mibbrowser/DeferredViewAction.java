/*
 * Queues a new NetworkDiscoveryRunnable through invokeLater, so it runs on the event thread after
 * the current action event is handled.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * 推迟视图动作
 */
class DeferredViewAction implements ActionListener{
    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new NetworkDiscoveryRunnable());
    }
}
