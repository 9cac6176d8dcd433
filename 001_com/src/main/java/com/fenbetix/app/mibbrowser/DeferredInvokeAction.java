/*
 * Starts the trap receiver for its panel by scheduling a StartTrapReceiverTask on the Swing event
 * thread with invokeLater, so the work runs after the current event finishes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DeferredInvokeAction implements ActionListener {
    final TrapReceiverPanel owner;

    DeferredInvokeAction(TrapReceiverPanel owner) {
        this.owner = owner;
    }   //end DeferredInvokeAction

    public void actionPerformed(ActionEvent e)
    {
        SwingUtilities.invokeLater(new StartTrapReceiverTask(this));
    }
}
