/*
 * On each action it posts a new RefreshTask to the Swing event queue with
 * SwingUtilities.invokeLater, so the task runs after the current event is handled.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class EventDispatchListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new RefreshTask());
    }
}
