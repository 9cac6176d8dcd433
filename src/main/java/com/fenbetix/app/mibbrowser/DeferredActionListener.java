/*
 * On each action, queues a new LogWindow for the stored frame to run later on the Swing event
 * thread through invokeLater, rather than running it inside the caller's handler.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DeferredActionListener
    implements ActionListener
{
    final Frame frame;

    DeferredActionListener(Frame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent event)
    {
        SwingUtilities.invokeLater(new LogWindow(frame));
    }
}
