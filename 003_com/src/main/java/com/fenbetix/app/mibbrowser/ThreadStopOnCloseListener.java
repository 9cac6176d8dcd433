/*
 * Holds the discovery pane and its dialog, so that the close handler can reach both the sweep
 * threads and the window.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Ends the discovery pane's threads and disposes the dialog when it is closing.
 */
class ThreadStopOnCloseListener extends WindowAdapter
{
    final DiscoveryPane discoveryPane;
    final JDialog frame;
    final DiscoveryController controller;
    
    ThreadStopOnCloseListener(DiscoveryController controller, DiscoveryPane discoveryPane, JDialog frame) {
        this.controller = controller;
		this.discoveryPane = discoveryPane;
		this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        // getThreads may return null or an array with empty slots, and both are skipped. end() is
        // called on each remaining PingSweepThread before the dialog is disposed.
        PingSweepThread[] threads = discoveryPane.getThreads();
        if(threads != null)
        {
            for(int i=0; i<threads.length; i++)
                if(threads[i] != null) threads[i].end();
        }
        frame.dispose();
    }
}
