/*
 * Defers starting the trap receiver: each click queues a StartReceiverTask with
 * SwingUtilities.invokeLater, which later calls TrapMenuBar.startTrapReceiver.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class StartReceiverActionListener
implements ActionListener {
    StartReceiverActionListener() {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        SwingUtilities.invokeLater(new StartReceiverTask(this));
    }
}
