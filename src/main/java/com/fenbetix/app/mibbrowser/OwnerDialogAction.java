/*
 * Schedules a new LogWindow, built with the frame given at construction as its owner, to run later
 * on the Swing event thread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class OwnerDialogAction implements ActionListener
{
    final Frame owner;

    OwnerDialogAction(Frame f)
    {
        owner = f;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {        
        SwingUtilities.invokeLater(new LogWindow(owner));
    }
}
