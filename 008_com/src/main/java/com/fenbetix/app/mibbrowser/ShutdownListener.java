package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to ShutdownHandler.shutdown.
 */
final class ShutdownListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        ShutdownHandler.shutdown();
    }
}
