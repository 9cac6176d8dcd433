/*
 * Answers an action event by queuing a new TrapReceiverStarter, given this listener, to run later
 * on the Swing event dispatch thread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class InvokeLaterActionListener2 implements ActionListener {
    InvokeLaterActionListener2() {
    }

    public void actionPerformed(ActionEvent actionEvent) {
        SwingUtilities.invokeLater(new TrapReceiverStarter(this));
    }
}
