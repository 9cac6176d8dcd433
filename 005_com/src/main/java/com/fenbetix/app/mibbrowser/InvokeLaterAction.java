/*
 * On each action event, queues a TrapStarter built from this listener to run later on the Swing
 * event dispatch thread. The TrapStarter reaches the owner through this listener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class InvokeLaterAction implements ActionListener
{
    final ActionOwner owner;

    InvokeLaterAction(ActionOwner owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent arg0)
    {
        SwingUtilities.invokeLater(new TrapStarter(this));
    }
}
