/*
 * Action listener that, on any action event, queues a new InitRunnable to run later on the Swing
 * event dispatch thread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class LaunchActionListener implements ActionListener {
    LaunchActionListener() {
    }

    public void actionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new InitRunnable());
    }
}
