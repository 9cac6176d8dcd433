package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Triggers MainFrame.refresh on every action event.
 */
final class RefreshListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame.refresh();
    }
}
