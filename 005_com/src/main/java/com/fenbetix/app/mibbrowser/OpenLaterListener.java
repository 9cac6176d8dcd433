/*
 * On an action, queues a new TrapCollectorTask on the Swing event thread to run after the current
 * event has been handled.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class OpenLaterListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
        SwingUtilities.invokeLater(new TrapCollectorTask());
    }
}
