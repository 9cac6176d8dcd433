/*
 * Disposes the HelpFrame handed in at construction as soon as its window starts closing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HostDisposeListener extends WindowAdapter
{
    final HelpFrame helpFrame;

    HostDisposeListener(HelpFrame helpFrame) {
        this.helpFrame = helpFrame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        helpFrame.dispose();
    }
}
